/*
 * User intents on the payment cards screen: asking to delete a card, then confirming or dismissing
 * that request.
 */
package by.a1.smartphone.screens.personal.paymentCards

import by.a1.common.payments.cards.PaymentCardItem

sealed class PaymentCardsAction {

    data class DeleteCard(
        val card: PaymentCardItem,
    ) : PaymentCardsAction()

    sealed class Dialog : PaymentCardsAction() {
        data class Confirm(val card: PaymentCardItem) : Dialog()
        object Dismiss : Dialog()
    }
}
