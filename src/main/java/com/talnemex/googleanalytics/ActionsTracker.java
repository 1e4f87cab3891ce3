/*
 * Turns a broadcast into one analytics event. Category, action and label come from the string
 * extras named by the KEY_EXTRA_ constants, and the value comes from a long extra that defaults to
 * 0. Configured custom dimensions are added, then the hit goes to every wrapped tracker. Nothing
 * is sent when no tracker could be created.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

public class ActionsTracker extends BroadcastReceiver {
    public static final String KEY_EXTRA_CATEGORY = "cat";
    public static final String KEY_EXTRA_ACTION = "act";
    public static final String KEY_EXTRA_LABEL = "labl";
    public static final String KEY_EXTRA_VALUE = "val";

    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null)
            return;

        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory(intent.getStringExtra(KEY_EXTRA_CATEGORY))
                .setValue(intent.getLongExtra(KEY_EXTRA_VALUE, 0))
                .setAction(intent.getStringExtra(KEY_EXTRA_ACTION))
                .setLabel(intent.getStringExtra(KEY_EXTRA_LABEL));


        tracker.send(tracker.appendCustomFields(event).build());
    }
}
