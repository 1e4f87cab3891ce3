/*
 * Reports funnel events for products to AnalyticsManager: shown, purchase initiated and purchase
 * completed, driven by the pending-payment streams once bind has been called. Two sets stop
 * repeated shown and initiated events for the same product until its completion clears both.
 * getAnalyticInfo separately builds a PaymentInfo from a plan. The sets are plain HashSets with no
 * locking.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.common.payments.pendings.CompletedPending
import com.talnemex.v3.items.PaymentPlan

object PaymentAnalytics {
    /**
     * Products already reported as shown; an entry is removed only when that product's completion
     * arrives.
     */
    private val shownPurchases = hashSetOf<ProductIdentity>()

    private val pendingProducts = hashSetOf<ProductIdentity>()

    @JvmStatic
    fun bind() {
        // Every emission carries the whole combined pending list, so products already in
        // pendingProducts are skipped and only newly seen ones start a purchase.
        PaymentPendingsManager.observePendingProducts()
                .map { it.data }
                .subscribeBy(
                        onNext = { pendings ->
                            pendings.map { it.productId }
                                    .filterNot { pendingProducts.contains(it) }
                                    .forEach { initiatePurchase(it) }
                        }
                )
        PaymentPendingsManager.observePaymentCompleted()
                .map { it.data }
                .subscribeBy(
                        onNext = { completePurchase(it) }
                )
    }

    private fun showPurchase(productId: ProductIdentity) {
        if (!shownPurchases.contains(productId)) {
            AnalyticsManager.showProduct(productId)
            shownPurchases.add(productId)
        }
    }

    /**
     * The shown event is always sent before the initiate event. The product then stays in
     * pendingProducts until completePurchase removes it, so repeat calls send nothing.
     */
    internal fun initiatePurchase(productId: ProductIdentity) {
        if (!shownPurchases.contains(productId)) {
            showPurchase(productId)
        }
        if (!pendingProducts.contains(productId)) {
            AnalyticsManager.initiatePurchase(productId)
            pendingProducts.add(productId)
        }
    }

    /**
     * Both sets are cleared even when withError is set, so a later pending for the same product
     * reports shown and initiated again. Only error-free completions send the completion and
     * payment tracking.
     */
    internal fun completePurchase(pending: CompletedPending) {
        if (pending.withError == null) {
            AnalyticsManager.completePurchase(pending.productId)
            pending.analyticInfo?.let { AnalyticsManager.trackPayment(it) }
        }
        pendingProducts.remove(pending.productId)
        shownPurchases.remove(pending.productId)
    }

    @JvmStatic
    fun getAnalyticInfo(plan: PaymentPlan, productName: String?, orderId: String? = null): PaymentInfo {
        val productId = plan.id
        // For example, productName "Movie" and plan name "HD" give "Movie/HD", and a null
        // productName gives just "HD".
        val productTitle = productName?.let { "$productName/${plan.name}" } ?: plan.name
        // Price falls back to 0 when the plan has no prices or no minimum price, and in that case
        // the currency stays null.
        val productPrice = plan.price.prices?.minPrice?.value ?: 0L
        val productCurrency = plan.price.prices?.minPrice?.currency

        // Rent plans use the lower-cased API name of their type; other plans, or a rent plan with
        // no type, get "subscription".
        val category = (plan as? PaymentPlan.RentPlan)?.type?.apiName?.toLowerCase() ?: "subscription"

        return PaymentInfo(orderId, productId, productTitle, productPrice, productCurrency, category)
    }
}
