/*
 * Builds a stream of ProductsResult by combining subscriptions, the given products, pending
 * unsubscriptions and product payment statuses, each carrying a timestamp. Authorization is
 * checked once, when invoke runs; signed-out users get the products unchanged with no
 * subscriptions. The three private fields are shared by every flow this instance creates. They
 * keep the last subscriptions list and accumulate pending ids and statuses across emissions. The
 * accumulated entries are dropped once a subscriptions load is at least as new as the pending
 * data.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import products.ProductsResult
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsAndProducts {

    /**
     * Set by each emission and replayed through startWith to flows built later.
     */
    private var subscriptions: WithTimestamp<List<SubscriptionItem>>? = null

    private val subscriptionIds: MutableSet<String> = hashSetOf()

    private val productStatuses = hashMapOf<ProductIdentity, PaymentStatus>()

    private fun observeSubscriptionsAndProducts(productsFlow: Flow<List<Purchasable.Product>>): Flow<ProductsResult> {
        // The last received subscriptions are emitted first so a new collector does not wait for a reload
        val subscriptionsObservable = ObserveSubscriptionsInteractor.observe()
            .doOnNext { subscriptions = it }
            .let {
                // Read when the flow is built, not when it is collected, so only a list received
                // before this call is replayed.
                subscriptions?.let { subscriptions -> it.startWith(subscriptions) } ?: it
            }
            .asFlow()

        return combine(
            subscriptionsObservable,
            productsFlow,
            SubscriptionsManager.instance.observePendingUnsubscriptions().asFlow(),
            PaymentStatusManager.instance.observeProductsStatuses().asFlow()
        ) { subscriptions, products, pendingUnsubscriptions, productsStatuses ->
            // Pending states older than the loaded subscriptions are outdated
            if (subscriptions.timestamp >= pendingUnsubscriptions.timestamp) {
                // Clearing happens before the current pending data is added back, so only entries
                // from earlier emissions are dropped.
                subscriptionIds.clear()
            }
            if (subscriptions.timestamp >= productsStatuses.timestamp) {
                productStatuses.clear()
            }
            productStatuses.putAll(productsStatuses.data)
            subscriptionIds += pendingUnsubscriptions.data

            // Keeps every active subscription, and keeps an inactive one only if its product has
            // no Pending payment status.
            subscriptions.data.filter {
                val isPaidPending = productStatuses[ProductIdentity.Subscription(it.product.id)] is PaymentStatus.Pending
                it.isActive || !isPaidPending
            }.map { it.copy(isUnsubscribing = it.id in subscriptionIds) }.let { subscriptions ->
                val subscribedIds = subscriptions.map { it.product.id }.toSet()
                // A product whose id matches a kept subscription becomes Purchased. Otherwise it
                // takes the recorded status, or Idle if there is none. For example, an inactive
                // subscription whose product is Pending is filtered out above, so that product
                // shows Pending rather than Purchased.
                ProductsResult(
                    subscriptions = subscriptions,
                    products = products.map { product ->
                        val status =
                            if (subscribedIds.contains(product.id)) PaymentStatus.Purchased
                            else productStatuses[ProductIdentity.Subscription(product.id)]
                                ?: PaymentStatus.Idle
                        product.copy(paymentStatus = status)
                    }
                )
            }
        }
    }

    operator fun invoke(productsFlow: Flow<List<Purchasable.Product>>): Flow<ProductsResult> {
        return if (UserInfo.isAuthorized) {
            observeSubscriptionsAndProducts(productsFlow)
        } else {
            productsFlow.map { ProductsResult(subscriptions = emptyList(), products = it) }
        }
    }
}
