/*
 * Names the card that the delete confirmation dialog asks about.
 */
package by.a1.smartphone.screens.personal.paymentCards

import by.a1.common.payments.cards.PaymentCardItem

data class PaymentsCardsDialogState(val cardToDelete: PaymentCardItem)
