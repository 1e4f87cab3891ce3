/*
 * Receives a broadcast and passes a copy of its intent, along with the context, to the analytics
 * tracker.
 */
package com.talnemex.common.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.analytics.AnalyticsTracker

class CampaignReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AnalyticsTracker.onCampaignReceived(context, Intent(intent))
    }
}
