/*
 * Forwards each analytic event it receives to AppMetrica under the event's tag with its
 * attributes, logging the call first.
 */
package com.talnemex.appmetrica

import android.content.Context
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.utils.LogTv
import com.yandex.metrica.YandexMetrica

class AppMetricaEventsTracker : AnalyticEventReceiver() {
    override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
        LogTv.debug("AppMetrica", "reportEvent(${event.tag}, ${event.attributes})")
        // The attributes are cast to a map with String keys to match the AppMetrica call.
        YandexMetrica.reportEvent(event.tag, event.attributes as Map<String, Any?>)
    }
}
