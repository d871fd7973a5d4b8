package com.callafen.deeprockgalacticsurvivor.shadows;

import android.app.ApplicationPackageManager;
import android.content.pm.FeatureInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Device stand-in for the Robolectric host: answers hasSystemFeature(name, version) from the
 * features that addSystemAvailableFeature lists, and lists none as an empty array, as a device does.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowFeaturePackageManager extends ShadowApplicationPackageManager
{
    @Implementation
    @Override
    protected FeatureInfo[] getSystemAvailableFeatures()
    {
        FeatureInfo[] features = super.getSystemAvailableFeatures();
        return features == null ? new FeatureInfo[0] : features;
    }

    @Implementation
    @Override
    protected boolean hasSystemFeature(String name, int version)
    {
        for (FeatureInfo feature : getSystemAvailableFeatures()) {
            if (name.equals(feature.name) && feature.version >= version) {
                return true;
            }
        }
        return false;
    }
}
