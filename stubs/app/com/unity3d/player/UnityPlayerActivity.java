package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Unity engine's activity: it takes the command line that the launch intent
 * carries, lets the subclass update it, and logs the command line that the engine starts with.
 * A new intent becomes the activity's intent, as the engine reads it from there.
 */
public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        Log.i("Unity", "Starting Unity with command line: " + cmdLine);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
