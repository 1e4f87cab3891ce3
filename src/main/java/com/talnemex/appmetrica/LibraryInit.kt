/*
 * When it gets a broadcast, it activates AppMetrica with the API key from resources and turns on
 * activity tracking. It then registers the ecommerce, event and action receivers with the local
 * broadcast manager, each under its own action.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import by.a1.libAppMetrica.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val base = ApplicationBase.getInstance()
        YandexMetrica.activate(base, YandexMetricaConfig.newConfigBuilder(base.getString(R.string.appmetrica_api_key)).build())
        YandexMetrica.enableActivityAutoTracking(base)

        // Receivers are registered only after activation, so any broadcast they handle reaches an
        // activated SDK. Each incoming broadcast registers a new instance of each receiver.
        TvLocalBroadcastManager.requireInstance().apply {
            registerReceiver(AppMetricaEcommerceHandler(), IntentFilter("if_analytics_ecommerce_v4"))
            registerReceiver(AppMetricaEventsTracker(), IntentFilter("if_analytics_event"))
            registerReceiver(AppMetricaActionsTracker(), IntentFilter("if_analytics_action"))
        }
    }
}
