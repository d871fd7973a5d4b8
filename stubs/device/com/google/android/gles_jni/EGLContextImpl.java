package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in for the Robolectric host, ahead of android-all on the test class path: the
 * platform's context makes a native GLImpl, which a JVM cannot link.
 */
public class EGLContextImpl extends EGLContext
{
    public EGLContextImpl(long context)
    {
    }

    @Override
    public GL getGL()
    {
        return null;
    }
}
