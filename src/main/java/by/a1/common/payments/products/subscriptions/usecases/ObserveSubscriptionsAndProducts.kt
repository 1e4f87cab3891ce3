/*
 * Turns a stream of purchasable products into one view of the user's subscriptions and products,
 * each product tagged with a payment status. A guest gets the products unchanged with an empty
 * subscription list. A signed-in user gets subscriptions, pending unsubscriptions and payment
 * statuses combined, with cached results merged across emissions. The caches live on the instance,
 * so every flow it builds shares them.
 */
package by.a1.common.payments.products.subscriptions.usecases

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.base.WithTimestamp
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.subscriptions.SubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsAndProducts(
    private val userUseCase: UserUseCase,
    private val observeSubscriptionsInteractor: ObserveSubscriptionsInteractor,
) {
    /**
     * Last subscriptions received. A later combined flow replays them first, so it can emit
     * without waiting for a new load.
     */
    private var lastSubscriptions: WithTimestamp<List<SubscriptionItem>>? = null
    /**
     * Ids gathered from pending unsubscriptions. They are cleared only once subscription data is
     * at least as new as that data.
     */
    private val activeSubscriptionIds: HashSet<String> = HashSet()
    /**
     * Payment statuses merged per product. A new map overwrites matching keys, while other keys
     * stay until the subscriptions catch up.
     */
    private val paymentStatuses: HashMap<ProductIdentity, PaymentStatus> = HashMap()

    fun observeProductsForUser(
        productsFlow: Flow<List<Purchasable.Product>>,
    ): Flow<SubscriptionsAndProducts> {
        // flatMapLatest cancels the previous inner flow whenever the authorization state changes.
        return userUseCase.isAuthorizedFlow()
            .flatMapLatest { isAuthorized ->
                if (isAuthorized) {
                    combineSubscriptionsAndProducts(productsFlow)
                } else {
                    productsFlow.map { SubscriptionsAndProducts(emptyList(), it) }
                }
            }
    }

    private fun combineSubscriptionsAndProducts(
        flow: Flow<List<Purchasable.Product>>,
    ): Flow<SubscriptionsAndProducts> {
        // onEach records each value, so a later call can replay the last subscriptions.
        var subscriptionsFlow: Flow<WithTimestamp<List<SubscriptionItem>>> =
            observeSubscriptionsInteractor.observeSubscriptions()
                .onEach { lastSubscriptions = it }

        // Replay the last known subscriptions so that the combined flow can emit immediately
        lastSubscriptions?.let { lastItems ->
            subscriptionsFlow = subscriptionsFlow.onStart { emit(lastItems) }
        }

        return combine(
            subscriptionsFlow,
            flow,
            SubscriptionsManager.observePendingUnsubscriptions(),
            PaymentStatusManager.observeProductsStatuses()
        ) { subscriptions, products, pendingUnsubscriptions, productsStatuses ->
            // Cached local state is dropped once the subscriptions are at least as fresh as it
            if (subscriptions.timestamp >= pendingUnsubscriptions.timestamp) {
                activeSubscriptionIds.clear()
            }

            // For example, subscriptions stamped 12 and statuses stamped 10 clear the cache before
            // the merge, keeping only the newest map. At 10 and 12, older entries survive
            // alongside the new ones.
            if (subscriptions.timestamp >= productsStatuses.timestamp) {
                paymentStatuses.clear()
            }

            paymentStatuses.putAll(productsStatuses.data)
            activeSubscriptionIds.addAll(pendingUnsubscriptions.data)

            // Only the first pending entry is taken. With several, HashMap order decides which
            // one.
            val currentPendingStatus = paymentStatuses.entries
                .firstOrNull { it.value is PaymentStatus.Pending }

            // Stays null when the pending key is not a subscription identity or nothing is
            // pending.
            val subscriptionInPaymentProcessId = (currentPendingStatus?.key as? ProductIdentity.Subscription)
                ?.productId
            val subscriptionInPaymentProcessPlanId = (currentPendingStatus?.value as? PaymentStatus.Pending)
                ?.planId

            // An inactive subscription is dropped while its product has a pending payment, which
            // leaves that state to the product entry.
            val filteredSubscriptions = subscriptions.data
                .filter { subscriptionItem ->
                    subscriptionItem.isActive ||
                            paymentStatuses[ProductIdentity.Subscription(subscriptionItem.product.id)] !is PaymentStatus.Pending
                }

            val standardSubscriptions = filteredSubscriptions
                .map { subscriptionItem ->
                    subscriptionItem.copy(
                        cancelingInProgress = activeSubscriptionIds.contains(subscriptionItem.id),
                    )
                }

            val topUpSubscriptionProductIds = standardSubscriptions
                .map { it.product.id }
                .toSet()

            // A product that matches any remaining subscription is Purchased. Others take their
            // cached status, or Idle if there is none.
            val subscriptionProducts = products
                .map { productItem ->
                    val status = if (productItem.id in topUpSubscriptionProductIds) {
                        PaymentStatus.Purchased
                    } else {
                        paymentStatuses[ProductIdentity.Subscription(productItem.id)] ?: PaymentStatus.Idle
                    }

                    productItem.copy(paymentStatus = status)
                }

            SubscriptionsAndProducts(
                subscriptions = standardSubscriptions,
                products = subscriptionProducts,
                pendingProductId = subscriptionInPaymentProcessId,
                pendingPlanId = subscriptionInPaymentProcessPlanId
            )
        }
    }
}
