package com.talnemex.pagemanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Opens the page that a broadcast names by its action, with the broadcast's extras.
 */
class PagesLauncher : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PageManager.getInstance().showPage(intent.action, intent.extras)
    }
}
