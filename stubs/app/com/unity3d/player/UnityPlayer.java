package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine's player: logs each message it delivers to the game. */
public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
