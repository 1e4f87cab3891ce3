package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price

/**
 * Direct payment option with a card that is already known.
 * @param card Item with the details about the card, convenient for UI.
 */
class ExistingCardPaymentMethodItem(
        override val id: String,
        val card: CardItem,
        type: String,
        price: Price
) : PaymentMethodItem(true, type, price) {

    /**
     * The title is formatted once, at construction, with the card's last4 value.
     */
    override val title = TvApplication.instance.getString(R.string.payment_existing_card_title, card.last4)

    companion object {
        // The card's id becomes the method id, so each saved card is a separate method.
        fun fromData(card: CardItem, plan: PaymentPlan) = ExistingCardPaymentMethodItem(
                id = card.id,
                card = card,
                type = "existing_card",
                price = plan.price
        )
    }
}
