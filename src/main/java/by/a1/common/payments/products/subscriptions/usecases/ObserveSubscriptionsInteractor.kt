/*
 * Produces a live list of the user's subscriptions, keeping one per product. Each change signal
 * from SubscriptionsManager triggers a fresh repository read, stamped with that signal's
 * timestamp. Each auth change switches the source, and flatMapLatest cancels any read still
 * running for the old value.
 */
package by.a1.common.payments.products.subscriptions.usecases

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.base.WithTimestamp
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.SubscriptionsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsInteractor(
	private val subscriptionsRepository: SubscriptionsRepository,
	private val userUseCase: UserUseCase,
) {

	/**
	 * Keeps one subscription per product: an active one if present, otherwise the one expiring latest
	 */
	private suspend fun getLatestSubscriptions(): List<SubscriptionItem> {
		val subscriptions = SubscriptionItem.fromDtos(subscriptionsRepository.getSubscriptions(), true)
		val latestSubscriptionsWithMaxExpirationTime = HashMap<String, SubscriptionItem>()

		for (subscription in subscriptions) {
			val existingSubscription = latestSubscriptionsWithMaxExpirationTime[subscription.product.id]
			// A missing expiry counts as 0, so any dated subscription outranks an undated one.
			val existingExpirationTime = existingSubscription?.expiresAt?.time ?: 0
			val subscriptionExpirationTime = subscription.expiresAt?.time ?: 0

			val shouldReplace = when {
				existingSubscription == null -> true
				// An active subscription, once kept, is never displaced; among several active ones
				// the first read wins.
				existingSubscription.isActive -> false
				// Existing inactive expiring at 100 and new inactive expiring at 200 gives a
				// replace; a new active one replaces regardless of dates.
				subscription.isActive || existingExpirationTime < subscriptionExpirationTime -> true
				else -> false
			}

			if (shouldReplace) {
				latestSubscriptionsWithMaxExpirationTime[subscription.product.id] = subscription
			}
		}

		val latestSubscriptionsWithMaxProductIds = latestSubscriptionsWithMaxExpirationTime.values.mapTo(mutableSetOf()) { it.id }

		// Filtering the original list rather than returning the map values keeps the repository's
		// order.
		return subscriptions.filter { it.id in latestSubscriptionsWithMaxProductIds }
	}

	/**
	 * Observes latest(see [getLatestSubscriptions]) user subscriptions list
	 */
	fun observeSubscriptions(): Flow<WithTimestamp<List<SubscriptionItem>>> {
		return userUseCase.isAuthorizedFlow().flatMapLatest {
			when (it) {
				// Signed-out users get an empty list without any repository call.
				false -> flowOf(WithTimestamp(data = emptyList()))
				else -> SubscriptionsManager.observeSubscriptionsChanged().flatMapLatest { timestamp ->
					flow { emit(WithTimestamp(timestamp, data = getLatestSubscriptions())) }
				}
			}
		}
	}
}
