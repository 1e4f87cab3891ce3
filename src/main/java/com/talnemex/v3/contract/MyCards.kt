/*
 * Contract for a screen listing saved payment cards, whose presenter deletes one card at a time.
 */
package com.talnemex.v3.contract

import by.a1.common.payments.cards.PaymentCardItem as CardItem

object MyCards {
    interface View : ScreenView<List<CardItem>>

    interface Presenter {
        fun deleteCard(card: CardItem)
    }
}
