// Stand-in for Google Analytics (play-services-analytics, which no registry serves; its reporting service also needs
// a tracking id that was never issued for this program). It takes the members that the Google Analytics library's
// trackers call: trackers come from a tracker config xml or a tracking id, and each hit is written to the device log
// under the tag "GoogleAnalytics" instead of being sent.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.UUID;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics sInstance;

    private final Context context;
    private final String clientId = UUID.randomUUID().toString();
    private final Logger logger = new Logger();
    boolean dryRun;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /** A tracker for the config xml: its {@code <string name="ga_trackingId">}. */
    public Tracker newTracker(int configResId) {
        String trackingId = "";
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int e = parser.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlResourceParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "tracker config " + configResId, e);
        }
        return newTracker(trackingId);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId, clientId);
    }

    public void enableAutoActivityReports(Application application) {
        Log.i(TAG, "auto activity reports");
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop " + activity.getClass().getName());
    }

    public void dispatchLocalHits() {
        Log.i(TAG, "dispatch");
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Logger getLogger() {
        return logger;
    }
}
