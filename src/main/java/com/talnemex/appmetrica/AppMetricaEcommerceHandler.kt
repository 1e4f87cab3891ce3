/*
 * Reports payment broadcasts to AppMetrica twice: once as a "Payment" event with the order details
 * and, when a currency is given, as revenue. onReceive reads the extras and passes them to
 * sendEcommerce. sendEcommerce drops a payment that repeats the one just before it, using a key
 * kept in the shared companion field lastOrder.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import java.util.Currency
import org.json.JSONObject

class AppMetricaEcommerceHandler : BroadcastReceiver() {
    private fun sendEcommerce(
        order: String?,
        product: String?,
        title: String?,
        sum: Double?,
        currency: String?,
        category: String?
    ) {

        if (sum == null) {
            return
        }
        // Skips a payment already reported for the same order, product and sum
        fun removeDuplicates(order: String?, product: String?, sum: Double?): Boolean {
            // Without an order or product a payment is never treated as a repeat, and lastOrder is
            // left unchanged.
            order ?: return false
            product ?: return false
            // Order "A1", product "sku" and sum 9.5 give the key "A1sku9.5". Only the latest key
            // is kept, so payments that alternate are all reported.
            val orderOfClient = "$order$product$sum"
            if (orderOfClient == lastOrder) {
                return true
            }
            lastOrder = orderOfClient
            return false
        }
        if (removeDuplicates(order, product, sum)) {
            return
        }
        // listOfNotNull drops only the Order pair when the order is empty; the other pairs stay in
        // the map even when their values are null.
        val action = listOfNotNull(
            "Product" to product,
            "Title" to title,
            "Sum" to sum,
            "Currency" to currency,
            "Category" to category,
            if (!order.isNullOrEmpty()) "Order" to order else null
        ).toMap()

        YandexMetrica.reportEvent("Payment", action)

        LogTv.debugObject(
            this,
            "Title: '$title', Product: $product, Order: $order, Price: $sum, Currency: $currency"
        )
        try {
            if (null != currency) {
                val payload = listOfNotNull(
                    "Title" to title,
                    "Category" to category,
                    if (!order.isNullOrEmpty()) "OrderID" to order else null
                ).toMap()
                payload.let {
                    // The sum is converted to micros, so 9.99 becomes 9990000.
                    // Currency.getInstance throws IllegalArgumentException for a code that is not
                    // a known ISO 4217 code, and that exception is caught below.
                    YandexMetrica.reportRevenue(
                        Revenue.newBuilderWithMicros((sum * 1_000_000).toLong(), Currency.getInstance(currency))
                            .withProductID(product)
                            .withPayload(JSONObject(it).toString())
                            .build()
                    )
                }
            }
        } catch (e: IllegalArgumentException) {
            Log.logThrowable(e)
            CrashReporter.report(this, e)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val order = intent.getStringExtra("ord")
        val product = intent.getStringExtra("sku")
        val title = intent.getStringExtra("labl")
        // A missing val extra yields 0.0, so the sum passed on is never null.
        val sum = intent.getDoubleExtra("val", 0.0)
        val currency = intent.getStringExtra("cur")
        val category = intent.getStringExtra("cat")
        sendEcommerce(order, product, title, sum, currency, category)
    }

    companion object {
        /**
         * Lives in the companion, so every handler instance in the process shares this
         * last-payment key.
         */
        private var lastOrder: String? = null
    }
}
