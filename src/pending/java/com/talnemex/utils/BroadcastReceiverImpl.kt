/*
 * Adapts a lambda to a broadcast receiver; a missing intent is replaced by an empty one before the
 * callback runs. register listens for the given actions through the local broadcast manager.
 */
package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BroadcastReceiverImpl(val onReceive: (Intent) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        onReceive.invoke(intent ?: Intent())
    }

    fun register(vararg intentFilters: String) {
        val filter = IntentFilter()
        intentFilters.forEach(filter::addAction)
        TvLocalBroadcastManager.getInstance().registerReceiver(this, filter)
    }
}
