/*
 * Forwards each AnalyticEvent as an analytics event named by its tag, with its attributes packed
 * into the bundle.
 */
package com.talnemex.firebaseanalytics

import android.content.Context
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.kotlin.extensions.utils.toBundle

@Suppress("unused")
class EventsTracker : AnalyticEventReceiver() {
    override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
        // The attribute map is turned into pairs and spread into toBundle.
        val bundle = toBundle(*event.attributes.toList().toTypedArray())
        FireBase.tracker?.logEvent(event.tag, bundle)
    }
}
