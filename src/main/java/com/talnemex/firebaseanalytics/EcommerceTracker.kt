/*
 * Reports purchases from broadcast intents twice: once as a custom "Payment" event and once as the
 * standard purchase event with a single-item list. onReceive reads the extras and hands them to
 * sendEcommerce, which first checks the companion's lastOrder to skip a repeat of the order just
 * reported.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.talnemex.kotlin.extensions.utils.toBundle
import java.util.UUID

class EcommerceTracker : BroadcastReceiver() {
    companion object {
        /**
         * Held in the companion, so it is shared by every receiver instance, and it keeps only the
         * most recent key.
         */
        private var lastOrder: String? = null
    }

    private fun sendEcommerce(
        order: String?,
        sku: String,
        title: String?,
        sum: Double,
        currency: String,
        category: String?
    ) {
        // Skip repeated reports of the same order
        if (order != null) {
            // For example, order "A1", sku "s" and sum 9.5 give "A1s9.5". A null order skips this
            // check, so such reports are never deduplicated.
            val key = order + sku + sum
            // Only back-to-back repeats are caught: A, B, A logs A twice.
            if (key == lastOrder) return
            // The key is stored before logging, so it is recorded even when the tracker is null
            // and nothing is sent.
            lastOrder = key
        }
        FireBase.tracker?.logEvent(
            "Payment",
            toBundle(
                "Product" to sku,
                "Title" to title,
                "Sum" to sum,
                "Currency" to currency,
                "Category" to category,
                "Order" to order
            )
        )
        val item = toBundle(
            FirebaseAnalytics.Param.ITEM_ID to sku,
            FirebaseAnalytics.Param.ITEM_NAME to title,
            FirebaseAnalytics.Param.ITEM_CATEGORY to category,
            FirebaseAnalytics.Param.PRICE to sum,
            FirebaseAnalytics.Param.CURRENCY to currency,
            FirebaseAnalytics.Param.QUANTITY to 1
        )
        // Sent only when a tracker exists; a null or empty order gets a fresh random UUID, so such
        // purchases never share a transaction id.
        FireBase.tracker?.analytics?.logEvent(FirebaseAnalytics.Event.PURCHASE) {
            param(
                FirebaseAnalytics.Param.TRANSACTION_ID,
                order.takeUnless { it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
            )
            param(FirebaseAnalytics.Param.CURRENCY, currency)
            param(FirebaseAnalytics.Param.VALUE, sum)
            param(FirebaseAnalytics.Param.ITEMS, arrayOf(item))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing "val" extra is reported as a sum of 0.0.
        val value = intent.getDoubleExtra("val", 0.0)
        val currency = intent.getStringExtra("cur")
        // Both currency and sku are required; without either the broadcast is ignored, while
        // order, title and category may be null.
        if (currency != null) {
            intent.getStringExtra("sku")?.let {
                val order = intent.getStringExtra("ord")
                val title = intent.getStringExtra("labl")
                val category = intent.getStringExtra("cat")
                sendEcommerce(order, it, title, value, currency, category)
            }
        }
    }
}
