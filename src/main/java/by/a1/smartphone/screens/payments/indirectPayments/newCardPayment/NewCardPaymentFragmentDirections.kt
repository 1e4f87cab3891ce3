/*
 * Exposes three global navigation actions as NavDirections. Each one passes the payment unchanged
 * to the matching NavigationPaymentsDirections factory, and the private constructor leaves only
 * the companion functions usable.
 */
package by.a1.smartphone.screens.payments.indirectPayments.newCardPayment

import androidx.navigation.NavDirections
import by.a1.common.payments.IndirectPaymentItem
import by.a1.smartphone.NavigationPaymentsDirections

class NewCardPaymentFragmentDirections private constructor() {
    companion object {
        fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem):
                NavDirections =
                NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

        fun actionGlobalToCashPayment(payment: IndirectPaymentItem):
                NavDirections =
                NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

        fun actionGlobalToExternalPayment(payment: IndirectPaymentItem):
                NavDirections =
                NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
    }
}
