package com.google.android.games.vkquality;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Android's VkQuality library. It has no device list: it recommends Vulkan when the
 * device's Vulkan hardware version is 1.1 or newer, and GLES for an older one.
 */
public class VKQuality
{
    private static final int ERROR_NO_VULKAN = -2;
    private static final int RECOMMENDATION_ERROR_NOT_INITIALIZED = -1;
    private static final int RECOMMENDATION_VULKAN_BECAUSE_PREDICTION_MATCH = 1;
    private static final int RECOMMENDATION_GLES_BECAUSE_OLD_DRIVER = 4;
    private static final int VULKAN_1_1 = 0x401000;

    private final Context context;
    private boolean started;

    public VKQuality(Context context)
    {
        this.context = context;
    }

    /**
     * Both arguments are ignored in this stub, and starting fails only when the package manager
     * reports no Vulkan hardware version at all.
     */
    public int StartVkQualityWithFlags(String deviceListName, int flags)
    {
        if (!hasVulkanHardwareVersion(0)) {
            return ERROR_NO_VULKAN;
        }
        started = true;
        return 0;
    }

    public int GetVkQuality()
    {
        if (!started) {
            return RECOMMENDATION_ERROR_NOT_INITIALIZED;
        }
        return hasVulkanHardwareVersion(VULKAN_1_1)
            ? RECOMMENDATION_VULKAN_BECAUSE_PREDICTION_MATCH : RECOMMENDATION_GLES_BECAUSE_OLD_DRIVER;
    }

    public void StopVkQuality()
    {
        started = false;
    }

    private boolean hasVulkanHardwareVersion(int version)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, version);
    }
}
