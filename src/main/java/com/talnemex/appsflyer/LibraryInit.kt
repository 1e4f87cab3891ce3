/*
 * On a broadcast, reads a dev key from resources, sets up and starts the AppsFlyer SDK, then
 * registers three local receivers that turn app analytics broadcasts into AppsFlyer events. Event
 * and action broadcasts both become "af_content_view" events through logContentView. Ecommerce
 * broadcasts become "af_purchase" events through logPurchase. The receivers are inner classes, so
 * each holds a reference to the LibraryInit that registered it.
 */
package com.talnemex.appsflyer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticsReceiver
import com.talnemex.analytics.Analytics as AnalyticsTracker
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.DebugLog
import by.a1.smartphone.R.string as ResourceIds

class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val key = context.getString(ResourceIds.af_dev_key)
        // A blank key returns before init, so the SDK is never started and no receivers are
        // registered.
        if (key.isBlank()) return

        val conversionListener = ConversionListener()
        // Init runs before start so the key and conversion listener are set when the SDK starts;
        // start is given the application instance rather than the received context.
        AppsFlyerLib.getInstance().init(key, conversionListener, context)
        AppsFlyerLib.getInstance().setDebugLog(DebugLog.isEnabled())
        AppsFlyerLib.getInstance().start(ApplicationBase.instance)

        TvLocalBroadcastManager.getInstance().apply {
            registerReceiver(EventReceiver(), IntentFilter("if_analytics_event"))
            registerReceiver(ActionReceiver(), IntentFilter("if_analytics_action"))
            registerReceiver(EcommerceReceiver(), IntentFilter("if_analytics_ecommerce"))
        }
    }

    /**
     * Only action and label reach AppsFlyer, as one map entry from action to label; category and
     * value are dropped. For example, action "play" and label "movie" send {"play": "movie"}.
     */
    private fun logContentView(category: String, action: String, label: String, value: Long) {
        AppsFlyerLib.getInstance().logEvent(
            ApplicationBase.instance, "af_content_view", mapOf(action to label)
        )
    }

    private fun logPurchase(
        sku: String,
        description: String,
        price: AnalyticsTracker.Price,
        orderId: String?,
        contentType: String?
    ) {
        // Description, revenue and content id are always sent; order id and content type are added
        // only when non-null.
        val values = hashMapOf<String, Any>(
            "af_description" to description,
            "af_revenue" to price.revenue(),
            "af_content_id" to sku
        )
        if (orderId != null) values["af_order_id"] = orderId
        if (contentType != null) values["af_content_type"] = contentType
        // Currency is only sent when it is not blank
        price.currency()?.takeIf(String::isNotBlank)
            ?.let { values["af_currency"] = it }

        AppsFlyerLib.getInstance().logEvent(
            ApplicationBase.instance, "af_purchase", values
        )
    }

    private inner class EventReceiver : AnalyticsReceiver() {

        override fun onAnalyticEvent(context: Context, event: AnalyticEvent) {
            // Events without a label are dropped, and value is always passed as 0.
            val label = event.label() ?: return
            logContentView(event.category().id(), event.action(), label, 0L)
        }
    }

    private inner class ActionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A missing "cat", "act" or "labl" extra drops the broadcast, while a missing "val"
            // defaults to 0.
            val category = intent.getStringExtra("cat") ?: return
            val action = intent.getStringExtra("act") ?: return
            val label = intent.getStringExtra("labl") ?: return
            val value = intent.getLongExtra("val", 0L)
            logContentView(category, action, label, value)
        }
    }

    private inner class EcommerceReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val sku = intent.getStringExtra("sku") ?: return
            // The description is read from the "labl" extra, and later the "cat" extra is reused
            // as content type.
            val description = intent.getStringExtra("labl") ?: return
            val value = intent.getStringExtra("val") ?: return
            // The price comes as a string and must parse; a null result drops the purchase.
            val price = AnalyticsTracker.parsePrice(value) ?: return
            val orderId = intent.getStringExtra("ord")
            val contentType = intent.getStringExtra("cat")

            logPurchase(sku, description, price, orderId, contentType)
        }
    }

    /**
     * Only the two failure callbacks do anything, logging their message; attribution and
     * conversion data are ignored.
     */
    class ConversionListener internal constructor() : AppsFlyerConversionListener {

        override fun onAppOpenAttribution(conversionData: Map<String, String>) = Unit

        override fun onAttributionFailure(errorMessage: String) {
            DebugLog.error(TAG, "error onAttributionFailure : $errorMessage")
        }

        override fun onConversionDataFail(errorMessage: String) {
            DebugLog.error(TAG, "error getting conversion data: $errorMessage")
        }

        override fun onConversionDataSuccess(conversionData: Map<String, Any>) = Unit
    }

    companion object {

        private const val TAG = "AppsFlyerAnalytic"
    }
}
