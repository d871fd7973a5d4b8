/*
 * Runs the launcher's start path under Robolectric, either as the start test or from main through
 * JUnitCore. It also lets other tests call launch, so they drive the same manifest-resolved
 * activity and then read what it and the stubs log.
 */
package com.callafen.deeprockgalacticsurvivor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as Android's launcher does: the MAIN/LAUNCHER intent is
 * resolved from the manifest and the activity it names is launched (README.md: the start).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    public static void main(String[] args)
    {
        // Runs this class's tests without a build tool's runner; JUnitCore.main exits the JVM when
        // they finish.
        JUnitCore.main(Launcher.class.getName());
    }

    @Test
    public void start() throws Exception
    {
        launch(null);
    }

    /** Launches with the command line that the launch intent carries for Unity (null: none). */
    static ActivityController<? extends Activity> launch(String unityCommandLine) throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.getPackageName());
        // resolveActivity gives null when the manifest declares no MAIN/LAUNCHER activity, so this
        // line would then throw NullPointerException.
        ActivityInfo activity = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(activity.packageName, activity.name).putExtra("unity", unityCommandLine);
        // setup runs create, start, post-create, resume and visible, so onCreate has already read
        // the "unity" extra when this returns.
        return Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent).setup();
    }
}
