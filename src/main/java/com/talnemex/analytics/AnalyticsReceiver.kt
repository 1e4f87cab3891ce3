package com.talnemex.analytics

import android.content.Context

/**
 * The older receivers' form of [AnalyticEventReceiver]: each complete analytics event goes to [onAnalyticEvent].
 */
abstract class AnalyticsReceiver : AnalyticEventReceiver() {
    override fun onReceiveEvent(context: Context, event: AnalyticEvent) = onAnalyticEvent(context, event)

    abstract fun onAnalyticEvent(context: Context, event: AnalyticEvent)
}
