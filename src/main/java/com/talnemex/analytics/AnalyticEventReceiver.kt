/*
 * Hands the AnalyticEvent in a broadcast's "event" extra to subclasses' onReceiveEvent.
 */
package com.talnemex.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class AnalyticEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Nothing is called when context, intent or the extra is null.
        context?.let { nonNullContext ->
            intent?.getParcelableExtra<AnalyticEvent>("event")?.let { event ->
                onReceiveEvent(nonNullContext, event)
            }
        }
    }

    abstract fun onReceiveEvent(context: Context, event: AnalyticEvent)
}
