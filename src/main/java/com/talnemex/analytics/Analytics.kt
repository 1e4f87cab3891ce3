package com.talnemex.analytics

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.talnemex.kotlin.extensions.utils.createIntent
import com.talnemex.libcommonutils.index.ContentIndex
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager

import java.text.DecimalFormat

/**
 * Utility class for analytics.
 */
object Analytics {
    /**
     * Looked up once, when Analytics is first accessed.
     */
    private val broadcastManager = TvLocalBroadcastManager.requireInstance()

    /**
     * Sends event to analytics broadcast receiver
     * @param category event category (required)
     * @param action event action (required)
     * @param label additional description
     * @param value some numeric value
     */
    @JvmStatic
    fun sendAction(category: String, action: String, label: String?, value: Long) {
        LogTv.debugObject(this, "[a] send action: $category.$action.$label.$value")
        // The action name and extra keys are what receivers of this broadcast match on; keep both
        // sides in sync.
        val intent = createIntent("if_analytics_action",
                "cat" to category,
                "act" to action,
                "labl" to label,
                "val" to value
        )
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Sends a timing to analytics broadcast receiver, under the action's extra names
     * @param category timing category
     * @param value the time
     * @param variable the timed variable
     * @param label additional description
     */
    @JvmStatic
    fun sendTiming(category: String, value: Long, variable: String?, label: String?) {
        broadcastManager.sendBroadcast(createIntent("if_analytics_timings",
                "cat" to category,
                "act" to variable,
                "labl" to label,
                "val" to value
        ))
    }

    /**
     * Sends event to analytics broadcast receiver
     * @param orderId unique, internal and purchase id
     * @param sku product id
     * @param label product title
     * @param value product price
     * @param currency purchase currency
     * @param category purchase category
     */
    @JvmStatic
    fun sendEcommerce(orderId: String?, sku: String?, label: String?, value: Double?, currency: String?, category: String?) {
        val intent = createIntent("if_analytics_ecommerce_v4",
                "ord" to orderId,
                "sku" to sku,
                "labl" to label,
                "val" to value,
                "cur" to currency,
                "cat" to category
        )
        broadcastManager.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendEvent(event: AnalyticEvent) {
        Log.d("", "[a] send: $event")
        // The extra key "event" must match the key AnalyticEventReceiver reads.
        broadcastManager.sendBroadcast(createIntent("if_analytics_event", "event" to event))
    }

    /**
     * Sends user login to analytics broadcast receiver
     * @param userId user id
     */
    @JvmStatic
    fun sendLogin(userId: String?) {
        // userId may be null, and it is passed through as given.
        val intent = createIntent("if_analytics_login", "user_id" to userId)
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Sends an install campaign (a copy of the received referrer intent, with its extras) to analytics
     * broadcast receiver, as the campaign broadcast
     */
    @JvmStatic
    fun sendCampaign(context: Context, intent: Intent) {
        LogTv.debugObject(this, "[a] send campaign: ${intent.extras} from ${context.packageName}")
        broadcastManager.sendBroadcast(intent.setAction("if_analytics_campaign"))
    }

    /**
     * Sends the shown page's name to analytics broadcast receiver, as the data
     * "SCHEME_viewname:<name>" of the view broadcast
     */
    @JvmStatic
    fun sendView(viewName: String) {
        broadcastManager.sendBroadcast(Intent("if_analytics_view", Uri.parse("SCHEME_viewname:$viewName")))
    }

    /**
     * Sends the shown content's index (slug, path, title; null for none) to analytics broadcast receiver
     */
    @JvmStatic
    fun sendIndex(index: ContentIndex?) {
        broadcastManager.sendBroadcast(createIntent("if_analytics_index", "index" to index))
    }

    /**
     * A price text such as "9.99 BYN" or "$9.99": its number as the amount, the rest as the symbol.
     * Null, blank or a text without a number gives null.
     */
    @JvmStatic
    fun parsePrice(text: String?): Price? {
        val number = text?.let { PRICE_NUMBER.find(it) } ?: return null
        return Price().apply {
            amount = number.value.replace(',', '.').toDouble()
            symbol = text.removeRange(number.range).trim().ifEmpty { null }
        }
    }

    private val PRICE_NUMBER = Regex("\\d+(?:[.,]\\d+)?")

    class Price {

        var amount: Double = 0.toDouble()
        var symbol: String? = null
        var pattern: String? = null
        var formatter: DecimalFormat? = null

        /** The older trackers' names of [amount] and [symbol]. */
        val value: Double get() = amount
        val currency: String? get() = symbol

        fun revenue() = amount

        fun currency() = symbol

        /**
         * Empty unless both pattern and formatter are set. The pattern gets symbol first, then the
         * formatted amount. For example, "%s %s" with "$" and a formatter yielding "9.99" gives "$
         * 9.99".
         */
        override fun toString(): String = pattern?.let { pattern ->
            formatter?.let { formatter ->
                String.format(pattern, symbol, formatter.format(amount))
            }
        } ?: ""

        companion object
    }
}
