package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends a screen view for a shown view: the view name is the scheme-specific part of the intent's data
 * ("SCHEME_viewname:<name>").
 */
public class ShowViewTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        Uri data = intent.getData();
        if (tracker == null || data == null)
            return;

        tracker.setScreenName(data.getSchemeSpecificPart());
        tracker.send(tracker.appendCustomFields(new HitBuilders.ScreenViewBuilder()).build());
    }
}
