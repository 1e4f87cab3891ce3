/*
 * Sends purchase analytics for products as they become pending and when their payments complete,
 * driven by the streams of PaymentPendingsManager. Two in-memory sets remember which products have
 * already had the started and pending events. Each completion removes the product from both sets,
 * so a later purchase of it is reported again. The subscriptions only start once bind is called.
 */
package com.talnemex.common.payments

import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.pendings.PendingPurchase
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.subscribeBy
import id.AnalyticsTracker
import java.util.Locale

object PaymentAnalytics {
    /**
     * Products that have already had the pending event.
     */
    private val trackedProducts = hashSetOf<ProductIdentity>()
    /**
     * Products that have already had the purchase-started event.
     */
    private val purchaseTrackedProducts = hashSetOf<ProductIdentity>()

    @JvmStatic
    fun bind() {
        PaymentPendingsManager.observePendingProducts()
            .map { it.data }
            .subscribeBy {
                // Each emission lists every currently pending product, so this filter keeps
                // products already reported from sending their events again.
                val newProducts = it.filter { !trackedProducts.contains(it.productId) }
                newProducts.forEach { entry ->
                    trackProduct(entry.productId)
                }
            }

        PaymentPendingsManager.observeAllPendings()
            .map { it.data }
            .subscribeBy { processPending(it) }
    }

    private fun processPending(pending: PendingPurchase) {
        // Only completions without an error are tracked as completed. Both sets are cleared either
        // way, so a failed purchase can be started and reported anew.
        if (pending.error == null) {
            AnalyticsTracker.trackPurchaseCompleted(pending.productId)
            pending.purchase?.let {
                AnalyticsTracker.trackPurchaseDetails(it)
            }
        }

        trackedProducts.remove(pending.productId)
        purchaseTrackedProducts.remove(pending.productId)
    }

    private fun trackProduct(identity: ProductIdentity) {
        // The started event goes out before the pending event. reportPurchase checks the same set
        // again, so this outer check only saves a call.
        if (!purchaseTrackedProducts.contains(identity))
            reportPurchase(identity)

        if (!trackedProducts.contains(identity)) {
            AnalyticsTracker.trackPaymentPending(identity)
            trackedProducts.add(identity)
        }
    }

    @JvmStatic
    fun createPaymentInfo(plan: PlanItem, currency: String?, referrer: String? = null): PaymentInfo {
        val id = plan.id
        // A currency prefixes the plan name, so "EUR" with plan "Pro" gives "EUR/Pro". Without a
        // currency the plain name is used.
        val name = currency?.let { "$currency/${plan.name}" } ?: plan.name
        // Price and currency come from the first phase. A plan with no phases reports price 0 and
        // a null currency.
        val price = plan.phases.firstOrNull()?.price2?.value ?: 0L
        val currencyInfo = plan.phases.firstOrNull()?.price2?.currency
        // Rentals report their own lower-cased analytics type, and every other plan reports
        // "subscription".
        val type = when (plan) {
            is PlanItem.Rent -> plan.type.analyticsType.lowercase(Locale.getDefault())
            else -> "subscription"
        }
        return PaymentInfo(
            referrer,
            id,
            name,
            price,
            currencyInfo,
            type
        )
    }

    private fun reportPurchase(identity: ProductIdentity) {
        if (!purchaseTrackedProducts.contains(identity)) {
            AnalyticsTracker.trackPurchaseStarted(identity)
            purchaseTrackedProducts.add(identity)
        }
    }
}
