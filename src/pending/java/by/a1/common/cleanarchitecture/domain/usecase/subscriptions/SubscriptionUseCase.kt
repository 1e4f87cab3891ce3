/*
 * Provides a product's subscription status, tagged with the product id, and a stream that pairs it
 * with the product's payment status. The subscription status is fetched again from the repository
 * whenever subscription updates or the user profile emit. flatMapLatest cancels a fetch that is
 * still running when a newer trigger arrives.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions

import by.a1.common.payments.PaymentStatus
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOptionItem
import unnamed.PaymentStatusHolder
import unnamed.SubscriptionRepository
import unnamed.SubscriptionsUpdates

@InjectConstructor
class SubscriptionUseCase(
    private val repository: SubscriptionRepository,
    private val userProfileUseCase: UserProfileUseCase,
) {
    /**
     * Returns a flow of the current subscription status.
     */
    suspend fun getSubscriptionStatus(productId: String): Flow<Pair<PaymentStatus, String>> =
        repository.getSubscriptionStatus().map { Pair(it, productId) }


    /**
     * Combines the payment status of [productId] with its subscription status, which is
     * reloaded whenever the subscriptions or the user profile change.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeProductPurchase(
        productId: String,
    ): Flow<Pair<PaymentStatus, Pair<PaymentStatus, String>>> {
        // Each call of observeProductPurchase gets its own variable. It is set to the latest
        // payment status just before each pair is emitted.
        var status: PaymentStatus = PaymentStatus.Idle
        // Payment status is looked up by a PaymentOptionItem built from the product id, in the
        // same way getPaymentOptions wraps item titles.
        val paymentStatus = PaymentStatusHolder.observeStatus(PaymentOptionItem(productId))
        // combine waits until both the updates stream and the profile have emitted once. After
        // that, each emission from either one triggers a fresh getSubscriptionStatus.
        // distinctUntilChanged drops repeated pairs, and since the product id is fixed, a pair is
        // only emitted when the status changes.
        val subscriptionStatus = combine(
            SubscriptionsUpdates.observe(),
            userProfileUseCase.observeProfile()
        ) { _, profile -> profile }
            .flatMapLatest { getSubscriptionStatus(productId) }
            .distinctUntilChanged()
        // Nothing is emitted until both streams have produced a value. The result has the shape
        // (payment status, (subscription status, productId)).
        return combine(paymentStatus, subscriptionStatus) { newStatus, subscription ->
            status = newStatus
            status to subscription
        }
    }

}
