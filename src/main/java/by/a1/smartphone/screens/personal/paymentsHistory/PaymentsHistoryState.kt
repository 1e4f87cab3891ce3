/*
 * Holds the payment history entries that PaymentsHistoryScreen renders.
 */
package by.a1.smartphone.screens.personal.paymentsHistory

import by.a1.common.content.payments.PaymentHistoryEntryItem

class PaymentsHistoryState(val payments: List<PaymentHistoryEntryItem>)
