/*
 * Merges a product's payment status with the user's subscription to that product into one stream
 * of product states. Each subscriptions-changed timestamp starts a fresh fetch of the matching
 * subscription, or yields null when the user is not authorized, and flags whether it is pending
 * unsubscription. observe then combines this with the payment status and holds a pending payment
 * until subscription data at least as recent arrives.
 */
package com.talnemex.common.payments.products.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.payments.products.ProductIdentity
import productstate.ProductState
import rx.Observable
import rx.Single

class ObserveProductStatusInteractor {

    /**
     * Yields null when no subscription's product id matches productId.
     */
    private fun getProductSubscription(productId: String): Single<SubscriptionItem?> =
        ApiSubscriptions().getSubscriptions()
            .map { SubscriptionItem.fromDtos(it, true).find { it.product.id == productId } }

    /**
     * A null subscription passes through as is; otherwise every pending-unsubscriptions emission
     * re-emits a copy whose isUnsubscribing reflects whether its id is in that set.
     */
    private fun checkUnsubscribing(subscription: WithTimestamp<SubscriptionItem?>): Observable<WithTimestamp<SubscriptionItem?>> =
        subscription.data?.let { activeSubscription ->
            SubscriptionsManager.instance.observePendingUnsubscriptions()
                .map {
                    subscription.copy(
                        data = activeSubscription.copy(
                            isUnsubscribing = it.data.contains(activeSubscription.id)
                        )
                    )
                }
        } ?: Observable.just(subscription)

    private fun observeSubscription(productId: String): Observable<WithTimestamp<SubscriptionItem?>> =
        SubscriptionsManager.instance.observeSubscriptionsChanged().switchMap { timestamp ->
            if (UserInfo.isAuthorized()) {
                getProductSubscription(productId)
                    .map { WithTimestamp(timestamp, it) }
                    .toObservable()
                    .flatMap { checkUnsubscribing(it) }
            } else {
                Observable.just(WithTimestamp<SubscriptionItem?>(timestamp, null))
            }
        }.distinctUntilChanged()

    fun observe(productId: String): Observable<ProductState> {
        // Captured by the combiner lambda, so this state persists across emissions of the returned
        // stream.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle
        return Observable.combineLatest(
            PaymentStatusManager.instance.observeStatus(ProductIdentity.Subscription(productId)),
            observeSubscription(productId)
        ) { paymentStatus, subscription ->
            // A pending payment is kept until a subscription state at least as new as the payment status arrives
            if (subscription.timestamp >= paymentStatus.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                // Example: Pending at timestamp 5 with subscription at 3 stays Pending; a
                // subscription at 6 lets the current status replace it.
                lastPaymentStatus = paymentStatus.data
            }
            val pendingPayment = lastPaymentStatus as? PaymentStatus.Pending
            when {
                // With no subscription and no pending payment the result is Error, carrying the
                // status only if it is an Error, else null (for example Idle).
                subscription.data != null && pendingPayment == null -> ProductState.Subscribed(
                    subscription.data!!
                )
                pendingPayment != null -> ProductState.Pending(pendingPayment.planId)
                else -> ProductState.Error(lastPaymentStatus as? PaymentStatus.Error)
            }
        }
    }
}
