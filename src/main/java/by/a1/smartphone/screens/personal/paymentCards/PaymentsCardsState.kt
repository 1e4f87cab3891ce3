/*
 * One screen snapshot: the current cards and the pending delete dialog, with null meaning none.
 */
package by.a1.smartphone.screens.personal.paymentCards

import by.a1.common.payments.cards.PaymentCardItem

data class PaymentsCardsState(
    val cards: List<PaymentCardItem>,
    val dialogState: PaymentsCardsDialogState?,
)
