/*
 * Sets up Conviva analytics when a broadcast arrives, but only if the test customer key, gateway
 * URL and production customer key string resources are all non-blank. When they are, it
 * initializes ConvivaPlayerListener with the application context, then adds a factory to
 * PlayerFactories' listener factories. Each later create call on that factory builds a
 * ConvivaPlayerListener from its AnalyticsData.
 */
package com.talnemex.player.analytics.conviva

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.libmediaplayercommon.base.player.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.PlayerFactories
import com.talnemex.utils.Logger

class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.w(this, "onReceive")
        if (isConvivaConfigured(context)) {
            val appContext = context.applicationContext
            ConvivaPlayerListener.initialize(appContext)
            PlayerFactories.getListenerFactories().add(PlayerListenerFactory(context))
        }
    }

    private fun isConvivaConfigured(context: Context): Boolean {
        val res = context.applicationContext.resources
        val testCustomerKey = res.getString(R.string.conviva_test_customer_key)
        // Checks stop at the first blank value, so the later strings are not read.
        if (testCustomerKey.isBlank()) return false
        val convivaUrl = res.getString(R.string.conviva_gateway_url)
        if (convivaUrl.isBlank()) return false
        val prodCustomerKey = res.getString(R.string.conviva_production_customer_key)
        return prodCustomerKey.isNotBlank()
    }

    /**
     * Keeps the given context but hands each listener only its application context.
     */
    class PlayerListenerFactory internal constructor(private val context: Context) : PlayerFactories.Factory {
        override fun create(analyticsData: AnalyticsData): ConvivaPlayerListener {
            val appContext = context.applicationContext
            return ConvivaPlayerListener(appContext, analyticsData)
        }
    }
}
