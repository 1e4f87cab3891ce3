// Stand-in for AppMetrica (Yandex's app analytics): its reporting service needs an API key that this program does
// not have. It takes the members that the AppMetrica library's LibraryInit and trackers call and writes the
// activation, each event and each revenue to the device log under the tag "AppMetrica", so that those trackers run.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activated, key " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking");
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public static void reportRevenue(Revenue revenue) {
        Log.i(TAG, "revenue " + revenue.priceMicros + " " + revenue.currency + " " + revenue.productID + " " + revenue.payload);
    }
}
