/*
 * Turns a subscription product id into a stream of ProductStatus by joining that product's payment
 * status with the user's subscription for it. The subscription side is re-read from the repository
 * whenever the subscriptions-changed signal or the authorization state changes. Each read is
 * tagged with that signal's timestamp, so it can be compared with the payment status timestamp.
 * observe keeps the last accepted payment status in a captured variable, and that variable picks
 * the resulting ProductStatus.
 */
package by.a1.common.payments.products.usecases

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.base.WithTimestamp
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.ProductStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductStatusInteractor(
    private val subscriptionsRepository: SubscriptionsRepository,
    private val userUseCase: UserUseCase
) {

    fun observe(productId: String): Flow<ProductStatus> {
        // Starts as Idle and is captured by the combine block, so it carries the accepted payment
        // status from one emission to the next.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle
        val identity = ProductIdentity.Subscription(productId)
        return combine(
            PaymentStatusManager.observeProductStatus(identity),
            observeSubscription(productId)
        ) { paymentStatusItem, subscriptionItem ->
            val subscription = subscriptionItem.data
            // A pending payment is kept until the subscription data is at least as recent as the payment status.
            if (subscriptionItem.timestamp >= paymentStatusItem.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                // Example: the last status is Pending and a payment item at timestamp 10 arrives
                // while the subscription data is at 8, so the status stays Pending; once
                // subscription data at 12 arrives, the newer status replaces it.
                lastPaymentStatus = paymentStatusItem.data
            }

            val status = lastPaymentStatus as? PaymentStatus.Pending
            // A pending payment outranks an existing subscription, and only an Error status
            // reaches AvailableForSubscription; any other non-pending status passes null there.
            when {
                subscription != null && status == null -> {
                    ProductStatus.Subscribed(subscription)
                }
                status != null -> {
                    ProductStatus.PurchaseInProgress(status.planId)
                }
                else -> {
                    ProductStatus.AvailableForSubscription(lastPaymentStatus as? PaymentStatus.Error)
                }
            }
        }
    }

    private fun observeSubscription(productId: String): Flow<WithTimestamp<SubscriptionItem?>> {
        return combine(
            SubscriptionsManager.observeSubscriptionsChanged(),
            userUseCase.isAuthorizedFlow()
        ) { subscriptionsChanged, isAuthorized ->
            subscriptionsChanged to isAuthorized
        }.flatMapLatest { (subscriptionsChanged, isAuthorized) ->
            if (isAuthorized) {
                // Through flatMapLatest, each new change or authorization value cancels the
                // previous read and fetches again.
                getProductSubscription(productId)
                    .map {
                        WithTimestamp(
                            timestamp = subscriptionsChanged,
                            data = it
                        )
                    }
                    .flatMapLatest(::checkUnsubscribing)
            } else {
                // Signed-out users get a null subscription that still carries the timestamp, so a
                // held Pending status can be released.
                flowOf(
                    WithTimestamp(
                        timestamp = subscriptionsChanged,
                        data = null as SubscriptionItem?
                    )
                )
            }
        }.distinctUntilChanged()
    }

    private fun checkUnsubscribing(item: WithTimestamp<SubscriptionItem?>): Flow<WithTimestamp<SubscriptionItem?>> {
        // A null subscription passes through once; a present one is re-emitted whenever the
        // pending-unsubscriptions set changes, with cancelingInProgress set when its id is in that
        // set.
        val subscription = item.data ?: return flowOf(item)
        return SubscriptionsManager.observePendingUnsubscriptions().map {
            item.copy(data = subscription.copy(cancelingInProgress = subscription.id in it.data))
        }
    }

    private fun getProductSubscription(
        productId: String
    ): Flow<SubscriptionItem?> {
        return flow {
            // The repository is queried once per collection; nothing here catches an exception, so
            // an error fails the combined flow.
            emit(subscriptionsRepository.getSubscriptions())
        }.map {
            // find keeps the first subscription whose product id matches, or null if none does.
            SubscriptionItem.fromDtos(it, true).find { it.product.id == productId }
        }
    }
}
