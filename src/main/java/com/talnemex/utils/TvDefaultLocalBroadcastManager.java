/*
 * Implements TvLocalBroadcastManager by handing registration, sending and unregistration to
 * AndroidX LocalBroadcastManager for the application context. getInstance creates one shared
 * object on first call, under lock, and keeps it in instance2. That field is separate from the
 * base class's instance field, which this class does not set.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TvDefaultLocalBroadcastManager extends TvLocalBroadcastManager{
    public static TvLocalBroadcastManager instance2;
    public static final Object lock=new Object();
    public LocalBroadcastManager localBroadcastManager;

    public static TvLocalBroadcastManager getInstance(Context context) {
        // Holding lock makes concurrent first calls create only one instance.
        synchronized (lock) {
            if (instance2 == null) {
                // The application context is used, so the cached object never holds on to the
                // caller's Activity or Service.
                instance2 = new TvDefaultLocalBroadcastManager(context.getApplicationContext());
            }
            return instance2;
        }
    }


    public TvDefaultLocalBroadcastManager(Context context) {
        localBroadcastManager=LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void registerReceiver(BroadcastReceiver root, IntentFilter intentFilter) {
        localBroadcastManager.registerReceiver(root,intentFilter);
    }

    @Override
    public void sendBroadcast(Intent action) {
        localBroadcastManager.sendBroadcast(action);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
