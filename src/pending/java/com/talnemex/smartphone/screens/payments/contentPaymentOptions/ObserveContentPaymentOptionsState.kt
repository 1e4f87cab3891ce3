/*
 * Turns a content identity and an optional promo code into a flow of payment-option states,
 * pairing each status emission with the content it belongs to. Each content item that arrives is
 * kept in a mutable field. Both the mapping step and runRentPlanAction read that field, so a rent
 * action works only after the flow has emitted content.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveContentPaymentOptionsState(
    private val observePurchasable: ObservePurchasable,
    private val observeContentStatus: ObserveContentStatus
) {
    private var content: Purchasable.Content? = null

    fun observeContentPaymentOptions(
        contentIdentity: PurchasableIdentity.Content,
        promoCode: PromoCodeItem?
    ) = observePurchasable(contentIdentity, promoCode)
        .flatMapLatest { content ->
            when (content) {
                is Purchasable.Content -> {
                    // Stored before its status flow starts, so the map below always finds it set.
                    this.content = content
                    // A null status flow becomes a single null, which filterNotNull drops, so this
                    // content yields no state at all.
                    observeContentStatus(content) ?: flowOf(null)
                }

                else -> flowOf(null)
            }
        }
        .filterNotNull()
        .map { paymentOptions ->
            ContentPaymentOptionsState(
                paymentOptions = paymentOptions,
                content = content!!
            )
        }

    fun runRentPlanAction(
        rentPlan: PlanItem.Rent,
        action: (content: Purchasable.Content, rentPlan: PlanItem.Rent) -> Unit
    ): Unit? = content?.let { action(it, rentPlan) }
}
