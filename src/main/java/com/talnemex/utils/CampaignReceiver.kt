/*
 * Forwards each received broadcast to analytics as campaign data, passing a copy of the intent.
 */
package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.libcommonutils.Analytics

class CampaignReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Analytics.sendCampaign(context, Intent(intent))
    }
}
