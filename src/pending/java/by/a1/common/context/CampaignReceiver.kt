/*
 * Forwards each received broadcast to analytics as a campaign event, passing along a copy of its
 * intent.
 */
package by.a1.common.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talnemex.analytics.Analytics

class CampaignReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Analytics.sendCampaign(context, Intent(intent))
    }
}
