/*
 * Use case that returns the payment history list from PaymentsRepository when invoked.
 */
package by.a1.common.content.payments

import toothpick.InjectConstructor

@InjectConstructor
class GetPaymentHistory(
    private val paymentsRepository: PaymentsRepository,
) {

    suspend operator fun invoke(): List<PaymentHistoryEntryItem> = paymentsRepository.getPaymentHistory()
}
