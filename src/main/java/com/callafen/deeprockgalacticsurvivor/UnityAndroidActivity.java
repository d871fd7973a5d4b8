package com.callafen.deeprockgalacticsurvivor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;

import com.google.android.games.vkquality.VKQuality;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Chooses the graphics API before Unity starts. onCreate sets apiOverride, and
 * updateUnityCommandLineArguments turns it into a command line flag.
 */
public class UnityAndroidActivity extends UnityPlayerActivity
{
    private static final String HPE_EXPERIENCE_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE";

    private static final int OVERRIDE_NONE = 0;
    private static final int OVERRIDE_GLES = 1;
    private static final int OVERRIDE_VULKAN = 2;

    private static String API_Key = "graphicAPI";
    private static String HARDWARE_FORCE_KEY = "openGLForcedByHardware";
    private static final String[] VULKAN_GPU_BLACKLIST = new String[]{
        "Adreno (TM) 720",
        "Adreno (TM) 644"
    };

    // API to force by code. Leave to 0 to unforce (and check for API selection). Set to 1 to force OpenGL, or 2 for Vulkan
    private int apiOverride = OVERRIDE_NONE;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Convert old intent into a new intent and forward to Firebase messaging service.
        Intent forwardIntent = new Intent(this, MessageForwardingService.class);
        forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardIntent.putExtras(intent);
        forwardIntent.setData(intent.getData());

        MessageForwardingService.enqueueWork(this, forwardIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        uk.lgl.Main.StartWithoutPermission(this);

        // The order of priority is HPE, then a listed GPU, then the saved choice, then VkQuality.
        // Each later step runs only while nothing earlier has forced an API.
        boolean isHPE = isRunningOnHPE(this);
        String gpuRenderer = getGPURenderer();
        boolean isGPUInMainblacklist = isGPUBlackListed(gpuRenderer);

        Log.i("GPU_BLACKLIST", "current gpu is " + gpuRenderer + " and it is blacklisted " + isGPUInMainblacklist);

        if(isHPE) {
            Log.i("HPE", "HPE detected");
            apiOverride = OVERRIDE_VULKAN;
        }
        else if(isGPUInMainblacklist) {
            // Force OpenGL if GPU is blacklisted
            apiOverride = OVERRIDE_GLES;
            // Stored as 1 so the game can tell that GLES was imposed by the hardware and was not
            // the player's choice.
            setUnityPlayerPrefInt(this, HARDWARE_FORCE_KEY, OVERRIDE_GLES);
        }
        else {
            try {
                // Get API
                int selectedApi = getUnityPlayerPrefInt(this, API_Key, OVERRIDE_NONE);
                Log.i("GRAPHICAPI", "Selected API on save : " + selectedApi);

                boolean vulkanSupported = isVulkanActuallySupported(this);
                // Logged only; the decision uses the dEQP level check below.
                Log.i("GRAPHICAPI","Vulkan '0x1000' is " + (vulkanSupported ? "": "not") + " supported (no action will be taken based on this)");

                boolean anyVulkanSupported = IsAnyVulkanSupported(this);

                //Save HARDWARE_FORCE check to know if we are forced to have GLES by hardware or not
                int vulkanHardwarePref = (anyVulkanSupported) ? 0 : 1;
                // Rewritten on every launch that reaches this branch: 0 when the dEQP level is
                // met, otherwise 1.
                setUnityPlayerPrefInt(this, HARDWARE_FORCE_KEY, vulkanHardwarePref);

                // A saved choice of Vulkan is honoured only when the device meets the dEQP level.
                // Otherwise it falls through to the VkQuality check.
                if(selectedApi == OVERRIDE_VULKAN && anyVulkanSupported) {
                    apiOverride = OVERRIDE_VULKAN;
                }
                else if(selectedApi == OVERRIDE_GLES) {
                    apiOverride = OVERRIDE_GLES;
                }
            }
            catch(Exception e) {
                Log.e("GRAPHICAPI", "Failing retrieving graphic api selection");
            }
        }

        // No API forced yet
        if(apiOverride == OVERRIDE_NONE) {
            try{
                // Only Error is caught here; an Exception thrown by the check propagates out of
                // onCreate.
                CheckVkQuality();
            }catch(Error error){
                Log.e("GRAPHICAPI", "Failed to check the VkQuality, defaulting to OpenGLES renderer API. Error: " + error);
                apiOverride = OVERRIDE_GLES;
            }
        }

        // Runs after every step that sets apiOverride, so the value is settled before the player
        // starts.
        super.onCreate(savedInstanceState);
    }

    // Unity setting
    public static void setUnityPlayerPrefInt(Context ctx, String key, int value) {
        // The file name must match the one in getUnityPlayerPrefInt. apply() writes asynchronously
        // and reports no failure.
        ctx.getSharedPreferences(ctx.getPackageName()+".v2.playerprefs",Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    // Unity setting
    public static int getUnityPlayerPrefInt(Context ctx, String key, int defValue) {
        return ctx.getSharedPreferences(ctx.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    // Android api check : Vulkan dEQP level 20240301
    public static boolean IsAnyVulkanSupported(Context ctx)
    {
        // True when the device reports this dEQP level or a later one.
        final boolean vulkanLevelSupported = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_DEQP_LEVEL, 20240301);

        if (vulkanLevelSupported) {
            Log.i("GRAPHICAPI","Any Vulkan support detected.");
        }
        else {
            Log.w("GRAPHICAPI","NO Vulkan support detected.");
        }

        return vulkanLevelSupported;
    }

    // Android api check : Vulkan hardware level 0x1000
    public static boolean isVulkanActuallySupported(Context ctx)
    {
        final boolean vulkanMinimumSupported = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL, 0x1000);

        if (vulkanMinimumSupported) {
            Log.i("GRAPHICAPI","Vulkan 1.0 minimum support detected.");
        }
        else {
            Log.w("GRAPHICAPI","Vulkan 1.0 minimum support NOT detected.");
        }

        return vulkanMinimumSupported;
    }

    // Tries to detect the HPE feature
    public static boolean isRunningOnHPE(Context ctx) {
        try {
            return ctx.getPackageManager().hasSystemFeature(HPE_EXPERIENCE_FEATURE);
        } catch (Exception e) {
            Log.e("HPE", "Error checking for HPE feature: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // forward the changes to unity
        UnityPlayer.UnitySendMessage("GameController", "OnConfigChangeEvent",
            String.format("{ width: %d, height: %d, dpi: %d}", newConfig.screenWidthDp, newConfig.screenHeightDp, newConfig.densityDpi));
    }

    //Commandline args
    //Modify command line to add -force-vulkan or force-gles
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        //Overriding API based on the selection made in onCreate
        if(apiOverride == OVERRIDE_VULKAN){
            Log.i("VKQUALITY", "Passing -force-vulkan");
            return appendCommandLineArgument(cmdLine, "-force-vulkan");
        }
        else if (apiOverride == OVERRIDE_GLES){
            Log.i("VKQUALITY", "Passing -force-gles");
            return appendCommandLineArgument(cmdLine, "-force-gles");
        }

        //API not overriden : let Unity decide which one to choose
        Log.i("VKQUALITY", "No override passed");
        // With no override, the command line is returned unchanged.
        return cmdLine;
    }

    // Functions
    private void CheckVkQuality()
    {
        // Initialize the VK Quality SDK
       VKQuality vkQuality = new VKQuality(this);
        final int vkQualityStart = vkQuality.StartVkQualityWithFlags("", 0);

        // No issues on starting VKQuality wrapper, let's check result
        if(vkQualityStart == 0) {
            final int apiCheck = vkQuality.GetVkQuality();

            LogVkQualityResult(apiCheck);

            // Results 0 to 2 select Vulkan. Results 3 to 6 and any other value select GLES,
            // because default falls through into case 3.
            switch (apiCheck) {
                // Vulkan
                case 0:
                case 1:
                case 2:
                    apiOverride = OVERRIDE_VULKAN;
                    break;

                // OpenGL
                default:
                    //RECOMMENDATION_GLES_BECAUSE_OLD_DEVICE
                case 3:

                    //RECOMMENDATION_GLES_BECAUSE_OLD_DRIVER
                case 4:

                    //RECOMMENDATION_GLES_BECAUSE_NO_DEVICE_MATCH
                case 5:

                    //RECOMMENDATION_GLES_BECAUSE_PREDICTION_MATCH
                case 6:
                    apiOverride = OVERRIDE_GLES;
                    break;
            }
            // Stopped only when the start returned 0.
            vkQuality.StopVkQuality();
        }
        // Failed at starting VKQuality SDK and result is an error
        else {
            // After a start failure, apiOverride stays unset, so Unity chooses the API.
            LogVkQualityError(vkQualityStart);
        }
    }

    private String LogVkQualityResult(int vkQualityCurrentState)
    {
        String message;

        switch(vkQualityCurrentState) {
            case 0:
                message = "RECOMMENDATION_VULKAN_BECAUSE_DEVICE_MATCH";
                break;

            case 1:
                message = "RECOMMENDATION_VULKAN_BECAUSE_PREDICTION_MATCH";
                break;

            case 2:
                message = "RECOMMENDATION_VULKAN_BECAUSE_FUTURE_ANDROID";
                break;

            case 3:
                message = "RECOMMENDATION_GLES_BECAUSE_OLD_DEVICE";
                break;

            case 4:
                message = "RECOMMENDATION_GLES_BECAUSE_OLD_DRIVER";
                break;

            case 5:
                message = "RECOMMENDATION_GLES_BECAUSE_NO_DEVICE_MATCH";
                break;

            case 6:
                message = "RECOMMENDATION_GLES_BECAUSE_PREDICTION_MATCH";
                break;

            case -1:
                message = "RECOMMENDATION_ERROR_NOT_INITIALIZED";
                break;

            case -2:
                message = "RECOMMENDATION_NOT_READY";
                break;

            default:
                message = "Unknown getVkQuality result: " + vkQualityCurrentState;
        }

        Log.i("VKQUALITY", message);
        return message;
    }

    private String LogVkQualityError(int vkQualityStartResult)
    {
        String message;

        switch(vkQualityStartResult) {
            case -5:
                message = "ERROR_MISSING_DATA_FILE";
                break;

            case -4:
                message = "ERROR_INVALID_DATA_FILE";
                break;

            case -3:
                message = "ERROR_INVALID_DATA_VERSION";
                break;

            case -2:
                message = "ERROR_NO_VULKAN";
                break;

            case -1:
                message = "ERROR_INITIALIZATION_FAILURE";
                break;

            default:
                message = "Unknown startVkQuality result: " + vkQualityStartResult;
        }

        Log.e("VKQUALITY", message);
        return message;
    }

    // Callers methods
    private String appendCommandLineArgument(String oldCmd, String extra)
    {
        // A null or empty extra returns oldCmd as it is, even null. A null or empty oldCmd yields
        // extra alone, e.g. "" plus "-force-gles" gives "-force-gles".
        if(extra != null && !extra.isEmpty()) {
            if(oldCmd != null && !oldCmd.isEmpty()) {
                return oldCmd + " " + extra;
            }

            return extra;
        }

        return oldCmd;
    }

    private String getGPURenderer()
    {
        // Builds a temporary 1x1 pbuffer context only to read GL_RENDERER. No EGL result is
        // checked, so if a step fails the renderer string may be null.
        final EGL10 egl = (EGL10) EGLContext.getEGL();

        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);

        // Config
        int[] configAttrib = {EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        final EGLConfig[] config = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttrib, config, 1, numConfig);

        // Context used for OpenGL
        int[] contextAttrib = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT, contextAttrib);

        // Surface
        int[] surfaceAttribs = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config[0], surfaceAttribs);

        // Binds OpenGL to surface of EGL
        egl.eglMakeCurrent(display, surface, surface, context);

        final String renderer = GLES20.glGetString(GLES20.GL_RENDERER);

        // Cleanup
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return renderer;
    }

    private boolean isGPUBlackListed(final String gpuName)
    {
        // Logs every entry on each call, not only matches.
        for(String blackListedGPU : VULKAN_GPU_BLACKLIST) {
            Log.i("GPU_BLACKLIST", blackListedGPU + " is blacklisted");
            // Whole-string match ignoring case; a renderer string with extra text does not match.
            // A null gpuName never matches.
            if(blackListedGPU.equalsIgnoreCase(gpuName)) {
                return true;
            }
        }
        return false;
    }
}
