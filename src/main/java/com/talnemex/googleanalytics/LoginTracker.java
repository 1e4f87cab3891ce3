package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recreates the trackers for the signed-in user: the "user_id" extra of the login broadcast becomes their user ID.
 */
public class LoginTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.recreateInstance(intent.getStringExtra("user_id"));
    }
}
