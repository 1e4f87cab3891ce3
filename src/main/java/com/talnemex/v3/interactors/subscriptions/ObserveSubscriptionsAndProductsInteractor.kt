/*
 * Combines the user's subscriptions, the product list, pending unsubscriptions and product payment
 * statuses into one view; unauthorized users get the products with an empty subscription list.
 * Each instance keeps mutable state across emissions: the ids being cancelled, the payment
 * statuses newer than the last subscription refresh, and the last subscription snapshot.
 * Timestamps decide when that state is dropped, since a subscription list at least as new as an
 * event already reflects it.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsAndProducts
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import by.a1.common.content.base.WithTimestamp
import rx.Observable
import rx.Single

class ObserveSubscriptionsAndProductsInteractor(
        private val loadProducts: () -> Single<List<ProductItem>>
) : ObservableInteractor<SubscriptionsAndProducts, NoParams> {
    private val latestUnsubscribeInProgress = HashSet<String>()
    private val actualProductsStatuses = HashMap<ProductIdentity, PaymentStatus>()
    private var lastSubscriptions: WithTimestamp<List<SubscriptionItem>>? = null

    private val productsCache = RxSingleCache { loadProducts() }

    /**
     * Authorization is read once per call, so a later login or logout needs a new interact call to
     * switch branches.
     */
    override fun interact(params: NoParams): Observable<SubscriptionsAndProducts> =
            if (TokenAuthenticator.getInstance().isUserAuthorized)
                observeSubscriptionsAndProducts()
            else
                productsCache.get()
                        .toObservable()
                        .map { SubscriptionsAndProducts(listOf(), it) }

    private fun observeSubscriptionsAndProducts(): Observable<SubscriptionsAndProducts> {
        val source = ObserveSubscriptionsInteractor
                .observe()
                .doOnNext {
                    lastSubscriptions = it
                }
        // Replays this instance's previous snapshot so the combination can emit before a fresh
        // list arrives; the snapshot is read at the moment this method runs.
        val sourceToCombine = lastSubscriptions?.let {
            source.startWith(it)
        } ?: source
        return Observable.combineLatest(
                sourceToCombine,
                productsCache.get().toObservable(),
                observableFromFlow { SubscriptionsManager.observePendingUnsubscriptions() },
                observableFromFlow { PaymentStatusManager.observeProductsStatuses() }
        ) { subscriptions, products, pendingUnsubscriptions, productsStatuses ->
            if (subscriptions.timestamp >= pendingUnsubscriptions.timestamp) latestUnsubscribeInProgress.clear()
            // Example: subscriptions at timestamp 5 and statuses at 7 merge the statuses in, and a
            // later list at 8 clears them. Pending ids are cleared the same way, then the current
            // set is added back.
            if (subscriptions.timestamp >= productsStatuses.timestamp) actualProductsStatuses.clear()
            else actualProductsStatuses += productsStatuses.data
            latestUnsubscribeInProgress += pendingUnsubscriptions.data

            // A subscription whose product has a Pending payment is hidden unless access is
            // already granted.
            val processedSubscriptions = subscriptions.data
                    .filter { item ->
                        val isPending = (actualProductsStatuses[ProductIdentity.Subscription(item.product.id)]
                                as? PaymentStatus.Pending) != null
                        item.isAccessGranted || !isPending
                    }
                    .map { item ->
                        item.copy(cancelingInProgress = latestUnsubscribeInProgress.contains(item.id))
                    }
            val necessaryProductsIds = processedSubscriptions.map { it.product.id }.toSet()
            // Products covered by a kept subscription are Purchased; the others take their tracked
            // status, or Idle if none is tracked.
            val processedProducts = products.map { product ->
                val status = if (product.id in necessaryProductsIds) PaymentStatus.Purchased
                else actualProductsStatuses[ProductIdentity.Subscription(product.id)]
                        ?: PaymentStatus.Idle
                product.copy(paymentStatus = status)
            }
            SubscriptionsAndProducts(
                    subscriptions = processedSubscriptions,
                    products = processedProducts
            )
        }
    }
}
