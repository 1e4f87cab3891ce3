/*
 * Serves the payment methods for a plan from a cached copy of the subscriptions API response. The
 * cache is reset after a five-minute timeout or whenever saved cards change. getMethods turns the
 * cached list into card items and a cash instructions URL for PaymentMethodItem.fromData, and
 * clean drops the cached list.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.RxSingleCache
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import com.talnemex.v3.entities.CardsManager
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.PaymentMethodItem
import java.util.concurrent.TimeUnit
import rx.Single

object PaymentMethodsManager {
    private val cache = RxSingleCache<List<PaymentMethodData>>(true,
            resetByTimeoutMs = TimeUnit.MINUTES.toMillis(5),
            create = { ApiSubscriptions().getPaymentMethods().map { it.data } })

    init {
        // Saved cards changed, so cached payment methods are stale
        CardsManager.observeCardsChanges()
                .subscribeBy(onNext = { clean() })
    }

    /**
     * Only "existing_card" entries accepted by CardItem.fromDto become cards. The first "cash"
     * entry supplies the instructions URL, which is null if there is none.
     */
    fun getMethods(plan: PaymentPlan): Single<List<PaymentMethodItem>> =
            cache.get().map { methods ->
                val existingCards = methods
                        .filter { it.type == "existing_card" }
                        .mapNotNull {
                            // Each raw entry is repackaged as a PaymentMethodDto because fromDto
                            // takes that type; a null result from fromDto drops the entry from the
                            // card list.
                            CardItem.fromDto(PaymentMethodDto(it.id, it.type, it.last4, it.brand, it.instructionsUrl))
                        }
                val cashPaymentMethod = methods.firstOrNull { it.type == "cash" }

                PaymentMethodItem.fromData(plan, existingCards, cashPaymentMethod?.instructionsUrl)
            }

    /**
     * The card-change subscription in init calls this too, so both the timeout and card edits lead
     * here.
     */
    fun clean() {
        cache.reset()
    }
}
