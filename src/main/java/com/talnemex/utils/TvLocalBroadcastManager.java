package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Provides a broadcast facade with a static, set-once instance. setInstance succeeds only when
 * none is set, requireInstance throws until one is set, and clearInstance resets the field so
 * setInstance can be called again. Subclasses supply register, send and unregister. The priority
 * overload sets the priority on the filter and then calls the two-argument register.
 */
public abstract class TvLocalBroadcastManager {
    public static  TvLocalBroadcastManager instance;
    public abstract void registerReceiver(BroadcastReceiver root, IntentFilter filter);
    public abstract void sendBroadcast(Intent action);
    public abstract void unregisterReceiver(BroadcastReceiver receiver);

    /** Registers with the filter's priority set to the given one. */
    public void registerReceiver(BroadcastReceiver root, IntentFilter filter, int priority) {
        // This changes the caller's filter object, so the priority stays on that filter for any
        // later use.
        filter.setPriority(priority);
        registerReceiver(root, filter);
    }

    public static void clearInstance(){
        instance= null;

    }

    public static TvLocalBroadcastManager requireInstance(){
        // Unlike getInstance, which just returns null, this fails fast before setInstance has been
        // called.
        if(instance==null)
            throw new IllegalStateException("TvLocalBroadcastManager not initialized!");
        return getInstance();
    }

    public static TvLocalBroadcastManager getInstance() {
        return instance;
    }


    public static void setInstance(TvLocalBroadcastManager instance) {
        // A second call without clearInstance in between throws, so an existing instance is never
        // replaced silently.
        if(TvLocalBroadcastManager.instance !=null){
            throw new IllegalStateException("TvLocalBroadcastManager already initialized");

        }
        TvLocalBroadcastManager.instance = instance;
    }
}
