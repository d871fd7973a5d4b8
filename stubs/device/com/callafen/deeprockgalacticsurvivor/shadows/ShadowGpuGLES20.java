package com.callafen.deeprockgalacticsurvivor.shadows;

import android.opengl.GLES20;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the Robolectric host: the GPU's GL_RENDERER is the system property
 * gpu.renderer (unset: null, as when EGL fails on a device).
 */
@Implements(GLES20.class)
public class ShadowGpuGLES20
{
    @Implementation
    protected static String glGetString(int name)
    {
        return name == GLES20.GL_RENDERER ? System.getProperty("gpu.renderer") : null;
    }
}
