/*
 * Builds the payment-methods screen content for one subscription product and plan by combining
 * three streams: the plan's payment methods, the names of products whose plans conflict with this
 * one, and a derived payment status. The status pairs a subscription check, re-run on every
 * subscription change, with the product's payment-status stream. Pending is favoured while it is
 * newer than the last subscription check. Nothing is emitted until all three streams have produced
 * a value.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.base.WithTimestamp
import com.talnemex.v3.items.payments.PaymentMethodsContent
import rx.Observable

/**
 * Provides payment methods according to currently selected product and plan.
 * Each time when subscription status is changed this interactor checks requested product is enabled
 * and returns appropriate [PaymentStatus]
 *
 * @property product requested product item
 * @property plan requested plan
 */
class ObservePaymentMethodsScreenInteractor(
    val product: ProductItem,
    val plan: PaymentPlan.SubscriptionPlan,
) : ObservableInteractor<PaymentMethodsContent, NoParams> {

    override fun interact(params: NoParams): Observable<PaymentMethodsContent> {
        // Cached so that repeated subscription through combineLatest reuses a single
        // conflict-plans request.
        val conflictProductNames = ApiSubscriptions().getConflictPlans(plan.id)
            .map { conflictPlans -> conflictPlans.map { it.product?.name } }
            .toObservable()
            .cache()
        val methods = PaymentMethodsManager.getMethods(plan).toObservable()

        val observeSubscribed = SubscriptionsManager.observeSubscriptionsChanged()
            .switchMap {
                SubscriptionsManager.isSubscribed(product.id)
                    .map { WithTimestamp(it) }
                    .toObservable()
            }

        val observeProductStatus = PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(product.id))
        // Mutable state shared across emissions within a single interact call.
        var lastPending: PaymentStatus.Pending? = null
        // Subscribed always wins over any status, and distinctUntilChanged suppresses repeats.
        // Example: Pending at t=7, a non-error, non-pending status at t=10 and a check at t=9
        // still yield Pending; a check stamped after t=10 releases it.
        val observeFinalStatus = Observable.combineLatest(observeSubscribed, observeProductStatus) { subscribed, status ->
            lastPending = status.data as? PaymentStatus.Pending ?: lastPending
            val finalStatus = when {
                subscribed.data -> PaymentStatus.Purchased
                status.data is PaymentStatus.Error -> status.data
                // A pending status received later than the subscription state is kept
                // until a newer subscription state arrives
                else -> lastPending?.takeIf { subscribed.timestamp < status.timestamp } ?: status.data
            }
            // Cleared whenever the emitted status is not Pending.
            lastPending = finalStatus as? PaymentStatus.Pending
            finalStatus
        }.distinctUntilChanged()

        // Names of conflicting plans that have no product are dropped.
        return Observable.combineLatest(
            methods,
            conflictProductNames,
            observeFinalStatus
        ) { methodsList, conflictNames, status ->
            PaymentMethodsContent(
                plan,
                product,
                methodsList,
                conflictNames.filterNotNull(),
                status
            )
        }
    }
}
