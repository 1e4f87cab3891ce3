/*
 * Adapts a BroadcastReceiver to a Kotlin callback and registers it with the app's local broadcast
 * manager for one filter that matches every given action string.
 */
package by.a1.common.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.utils.TvLocalBroadcastManager

class BroadcastReceiverImpl(val onReceive: (Intent) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent reaches the callback as an empty Intent, so the callback never sees null.
        onReceive.invoke(intent ?: Intent())
    }

    fun register(vararg intentFilters: String) {
        val intentFilter = IntentFilter()
        intentFilters.forEach { action ->
            intentFilter.addAction(action)
        }
        TvLocalBroadcastManager.requireInstance().registerReceiver(this, intentFilter)
    }
}
