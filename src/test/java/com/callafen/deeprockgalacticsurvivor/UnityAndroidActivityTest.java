/*
 * Checks how the launched activity picks Unity's graphics flag, forwards new intents and reports
 * configuration changes. Each test sets up the device first, through system features on the
 * shadowed package manager, the gpu.renderer property and Unity player prefs. It then launches
 * through Launcher and reads back the stubs' logs. Across the tests the expected order is: HPE
 * forces Vulkan, then a listed GPU forces GLES, then a saved Vulkan choice holds at the deqp
 * level, and otherwise VkQuality decides.
 */
package com.callafen.deeprockgalacticsurvivor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidActivityTest
{
    /**
     * Vulkan packs a version as major << 22 | minor << 12, so 1.0 is 0x400000 and 1.1 adds 0x1000
     * to it.
     */
    private static final int VULKAN_1_0 = 0x400000;
    private static final int VULKAN_1_1 = 0x401000;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Features added through this shadow are what both the activity and the VKQuality stub see
     * when they call hasSystemFeature.
     */
    private final ShadowPackageManager device = shadowOf(context.getPackageManager());

    @After
    public void removeGpu()
    {
        // A system property outlives the test, so without this a renderer set here would reach
        // later tests through ShadowGpuGLES20.
        System.clearProperty("gpu.renderer");
    }

    @Test
    public void launchLetsVkQualityChooseWhenNothingIsForced() throws Exception
    {
        // With no Vulkan feature, the VKQuality stub's start fails, and the given arguments pass
        // through unchanged. The first VKQUALITY log is that error, because later launches in this
        // test only add to the log.
        assertEquals("-logFile log.txt", launch("-logFile log.txt"));
        assertEquals("ERROR_NO_VULKAN", ShadowLog.getLogsForTag("VKQUALITY").get(0).msg);

        addFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, VULKAN_1_1);
        // 0x401000 meets the stub's 1.1 check, so the flag is appended after the given arguments.
        assertEquals("-logFile log.txt -force-vulkan", launch("-logFile log.txt"));

        // Features accumulate, so without clearing them the 1.1 entry would still satisfy the
        // stub's check.
        device.clearSystemAvailableFeatures();
        addFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, VULKAN_1_0);
        // 1.0 passes the start check (version 0) but fails the 1.1 one, so GLES is recommended; a
        // null command line yields only the flag.
        assertEquals("-force-gles", launch(null));
    }

    @Test
    public void newIntentIsForwardedToMessaging() throws Exception
    {
        Intent tapped = new Intent().setData(Uri.parse("game://push/7")).putExtra("google.message_id", "m7");
        ActivityController<? extends Activity> controller = Launcher.launch(null).newIntent(tapped);
        assertSame(tapped, controller.get().getIntent());

        // The stub's enqueueWork records the forwarded intent with startService, so this reads
        // what the activity handed to messaging.
        Intent received = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.messaging.MessageForwardingService", received.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", received.getAction());
        assertEquals("m7", received.getStringExtra("google.message_id"));
        assertEquals(tapped.getData(), received.getData());
    }

    @Test
    public void configurationChangeIsSentToTheGame() throws Exception
    {
        ActivityController<? extends Activity> controller = Launcher.launch(null);
        Activity activity = controller.get();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 800;
        turned.screenHeightDp = 360;
        turned.densityDpi = 480;
        // The assertSame below shows that the activity took the change itself rather than being
        // recreated.
        controller.configurationChange(turned);

        assertSame(activity, controller.get());
        assertEquals("UnitySendMessage GameController.OnConfigChangeEvent: { width: 800, height: 360, dpi: 480}", lastLog("Unity"));
    }

    @Test
    public void hpeForcesVulkanBeforeEveryLaterStep() throws Exception
    {
        // The renderer and the saved choice would each push toward other results, yet
        // openGLForcedByHardware stays at the -1 default. This shows the HPE step decides before
        // the GPU and saved-choice steps run.
        device.setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        System.setProperty("gpu.renderer", "Adreno (TM) 720");
        UnityAndroidActivity.setUnityPlayerPrefInt(context, "graphicAPI", 1);

        assertEquals("-force-vulkan", launch(null));
        assertEquals(-1, UnityAndroidActivity.getUnityPlayerPrefInt(context, "openGLForcedByHardware", -1));
    }

    @Test
    public void listedGpuForcesGlesOverTheSavedChoice() throws Exception
    {
        // The renderer is lower case here, and it still forces GLES over a saved Vulkan choice at
        // the deqp level.
        System.setProperty("gpu.renderer", "adreno (tm) 644");
        UnityAndroidActivity.setUnityPlayerPrefInt(context, "graphicAPI", 2);
        addFeature(PackageManager.FEATURE_VULKAN_DEQP_LEVEL, 20240301);

        assertEquals("-force-gles", launch(null));
        assertEquals(1, UnityAndroidActivity.getUnityPlayerPrefInt(context, "openGLForcedByHardware", -1));
    }

    @Test
    public void savedChoiceHoldsVulkanOnlyAtTheDeqpLevel() throws Exception
    {
        UnityAndroidActivity.setUnityPlayerPrefInt(context, "graphicAPI", 2);
        addFeature(PackageManager.FEATURE_VULKAN_DEQP_LEVEL, 20240301);
        assertEquals("-force-vulkan", launch(null));
        // Keeping Vulkan records 0, where forcing GLES records 1.
        assertEquals(0, UnityAndroidActivity.getUnityPlayerPrefInt(context, "openGLForcedByHardware", -1));

        // Below the level VkQuality decides: GLES for Vulkan 1.0 hardware.
        device.clearSystemAvailableFeatures();
        // At this lower deqp level the saved Vulkan choice no longer holds.
        addFeature(PackageManager.FEATURE_VULKAN_DEQP_LEVEL, 20230301);
        addFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, VULKAN_1_0);
        assertEquals("-force-gles", launch(null));
        assertEquals(1, UnityAndroidActivity.getUnityPlayerPrefInt(context, "openGLForcedByHardware", -1));

        UnityAndroidActivity.setUnityPlayerPrefInt(context, "graphicAPI", 1);
        device.clearSystemAvailableFeatures();
        // With no Vulkan feature at all, the first test left the line unchanged; here the saved
        // prefs still give -force-gles.
        assertEquals("-force-gles", launch(null));
    }

    /** Launches the app and answers the command line that Unity starts with. */
    private static String launch(String commandLine) throws Exception
    {
        Launcher.launch(commandLine);
        return lastLog("Unity").replace("Starting Unity with command line: ", "");
    }

    private static String lastLog(String tag)
    {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // The last item is taken so the newest launch in a test wins; a tag with no logs throws
        // IndexOutOfBoundsException.
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * ShadowFeaturePackageManager answers hasSystemFeature(name, version) as true when a listed
     * feature of that name has a version at least the one asked for.
     */
    private void addFeature(String name, int version)
    {
        FeatureInfo feature = new FeatureInfo();
        feature.name = name;
        feature.version = version;
        device.addSystemAvailableFeature(feature);
    }
}
