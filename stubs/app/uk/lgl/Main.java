package uk.lgl;

import android.content.Context;
import android.util.Log;

/** Stand-in for the outside library that the activity starts first: it logs the call. */
public class Main
{
    public static void StartWithoutPermission(Context context)
    {
        Log.i("uk.lgl.Main", "StartWithoutPermission for " + context.getPackageName());
    }
}
