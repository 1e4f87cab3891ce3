/*
 * Turns each received analytic event into a Google Analytics event hit and sends it through the
 * shared tracker, using the category value as category, the tag as action and the JSON as label.
 */
package com.talnemex.googleanalytics

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver

class EventsTracker : AnalyticEventReceiver() {
    override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
        // An event with no JSON, or no tracker instance, is dropped without sending.
        val json = event.json ?: return
        val tracker = TvTracker.getInstance() ?: return
        tracker.send(
            tracker.appendCustomFields(
                HitBuilders.EventBuilder()
                    .setCategory(event.category.value)
                    .setAction(event.tag)
                    .setLabel(json)
            ).build()
        )
    }
}
