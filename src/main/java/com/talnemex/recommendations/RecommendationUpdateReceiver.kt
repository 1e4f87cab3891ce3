package com.talnemex.recommendations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the recommendations service's scheduled alarms and enqueues their work (the action in the intent's
 * extras) for [UpdateRecommendationService].
 */
class RecommendationUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        UpdateRecommendationService.enqueueWork(context, intent)
    }
}
