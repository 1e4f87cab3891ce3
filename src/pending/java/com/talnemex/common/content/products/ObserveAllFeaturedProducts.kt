/*
 * Builds a flow of featured products, each marked Purchased or Idle from the user's active
 * subscriptions. Every subscription change starts a new fetch of subscribed product ids, and the
 * latest ids are combined with the latest featured list, so a change on either side re-marks the
 * whole list. A product counts as purchased only when its own id equals a subscribed product id.
 */
package com.talnemex.common.content.products

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.SubscriptionsRepository
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.difflist.DiffListItem
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAllFeaturedProducts(
    private val productsRepository: ProductsRepository,
    private val subscriptionsRepository: SubscriptionsRepository
) {
    private fun getPaymentStatusFromSubscriptions(
        item: DiffListItem,
        subscriptionsIds: List<String>
    ): PaymentStatus {
        // Example: with subscribed ids ["b"], products a and b come out as a Idle and b Purchased;
        // an empty id list leaves every product Idle.
        return if (subscriptionsIds.contains(item.id)) {
            PaymentStatus.Purchased
        } else {
            PaymentStatus.Idle
        }
    }

    private fun productsWithPaymentStatusFromSubs(
        subs: List<String>,
        it: List<Purchasable.Product>
    ) = it.map { source ->
        source.copy(
            paymentStatus = getPaymentStatusFromSubscriptions(source, subs)
        )
    }

    /**
     * combine emits nothing until both sources have emitted at least once, and flatMapLatest
     * cancels a fetch still running when a newer subscription change arrives.
     */
    operator fun invoke() =
        combine(
            SubscriptionsManager.instance.observeSubscriptionsChanged().toFlow().flatMapLatest { _ ->
                // When user is unauthorized, its active subscriptions are an empty list
                if (UserInfo.isAuthorized()) {
                    suspendToFlow { subscriptionsRepository.getAllSubscriptions().map { it.product.id } }
                } else {
                    suspendToFlow { emptyList<String>() }
                }
            },
            productsRepository.observeFeaturedProducts()
        ) { subs, it ->
            productsWithPaymentStatusFromSubs(
                it = it,
                subs = subs
            )
        }
}
