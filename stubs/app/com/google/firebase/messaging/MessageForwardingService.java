package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase's Unity messaging service: enqueueWork hands the intent to the service,
 * which logs the message it handles.
 */
public class MessageForwardingService extends Service
{
    public static void enqueueWork(Context context, Intent work)
    {
        context.startService(work);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i("FirebaseMessaging", "Handling " + intent.getAction() + " data=" + intent.getData() + " extras=" + intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
