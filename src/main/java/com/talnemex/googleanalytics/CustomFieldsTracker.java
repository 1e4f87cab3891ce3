package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the custom dimensions of an "if_custom_fields" broadcast: each extra whose key is a dimension index, with
 * its value template, replaces the trackers' custom fields.
 */
public class CustomFieldsTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null)
            return;

        tracker.setCustomFields(intent.getExtras());
    }
}
