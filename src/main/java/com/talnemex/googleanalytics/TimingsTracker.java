package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Turns one timing broadcast into one timing hit, sent to every configured tracker. Extras are read under
 * ActionsTracker's names: the action is the timed variable and the value its time.
 */
public class TimingsTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null)
            return;

        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(intent.getStringExtra(ActionsTracker.KEY_EXTRA_CATEGORY))
                .setVariable(intent.getStringExtra(ActionsTracker.KEY_EXTRA_ACTION))
                .setLabel(intent.getStringExtra(ActionsTracker.KEY_EXTRA_LABEL))
                .setValue(intent.getLongExtra(ActionsTracker.KEY_EXTRA_VALUE, 0))
                .build());
    }
}
