/*
 * Combines a subscription product's payment status with the user's current subscription for it
 * into one ProductStatus stream. Each subscriptions-changed signal triggers a fresh API fetch,
 * which is then marked with whether its cancellation is pending. combineLatest joins the payment
 * and subscription sides. A per-call variable keeps a pending payment alive until newer
 * subscription data arrives.
 */
package com.talnemex.features.products

import com.talnemex.api.ApiSubscriptions
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.SubscriptionItem
import by.a1.common.content.base.WithTimestamp
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import rx.Observable
import rx.Single

class ObserveProductStatusInteractor {
    fun observe(productId: String): Observable<ProductStatus> = run {
        // Shared by every emission of one observe stream and starts as Idle; separate observe
        // calls do not share it.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle
        val subscription = observeSubscription(productId)
        Observable.combineLatest(
            flowAsObservable { PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId)) },
            subscription
        ) { paymentStatus, subscription ->
            // A pending payment is kept until a subscription state newer than the payment status arrives
            if (subscription.timestamp >= paymentStatus.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                lastPaymentStatus = paymentStatus.data
            }

            val subscribed = subscription.data
            val pending = lastPaymentStatus as? PaymentStatus.Pending
            // An active subscription counts only while no payment is pending; a pending plan shows
            // PurchaseInProgress even if a subscription exists.
            when {
                subscribed != null && pending == null -> ProductStatus.Subscribed(subscribed)
                pending != null -> ProductStatus.PurchaseInProgress(pending.planId)
                else -> ProductStatus.AvailableForSubscription(lastPaymentStatus as? PaymentStatus.Error)
            }
        }
    }

    /**
     * switchMap drops a fetch still running when a newer change signal comes, and
     * distinctUntilChanged skips equal consecutive values.
     */
    private fun observeSubscription(productId: String) = run {
        flowAsObservable { SubscriptionsManager.observeSubscriptionsChanged() }
            .switchMap { timestamp ->
                getProductSubscription(productId)
                    .map { WithTimestamp(timestamp, it) }
                    .toObservable()
                    .switchMap { subscription -> checkUnsubscribing(subscription) }
            }
            .distinctUntilChanged()
    }

    /**
     * A null subscription is emitted once unchanged; otherwise it is re-emitted on each
     * pending-unsubscriptions update, with cancelingInProgress true when its id is in that set.
     */
    private fun checkUnsubscribing(subscriptionWithTimestamp: WithTimestamp<SubscriptionItem?>) = run {
        val observable = subscriptionWithTimestamp.data?.let {
            flowAsObservable { SubscriptionsManager.observePendingUnsubscriptions() }
                .map { pending -> subscriptionWithTimestamp.copy(data = it.copy(cancelingInProgress = pending.data.contains(it.id))) }
        } ?: Observable.just(subscriptionWithTimestamp)
        observable
    }

    /**
     * Yields the first item whose product id matches, or null if none does.
     */
    private fun getProductSubscription(productId: String): Single<SubscriptionItem?> =
        ApiSubscriptions().getSubscriptions()
            .map { response ->
                SubscriptionItem.fromDtos(response, true).firstOrNull { it.product.id == productId }
            }
}
