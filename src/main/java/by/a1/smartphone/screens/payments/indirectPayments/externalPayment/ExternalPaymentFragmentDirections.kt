/*
 * Gives the external payment screen three navigation actions: new card, cash and external payment.
 * Each one passes the payment straight to the same-named global action in
 * NavigationPaymentsDirections. The private constructor means only the companion functions can be
 * used.
 */
package by.a1.smartphone.screens.payments.indirectPayments.externalPayment

import androidx.navigation.NavDirections
import by.a1.common.payments.IndirectPaymentItem
import by.a1.smartphone.NavigationPaymentsDirections

public class ExternalPaymentFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

    public fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

    public fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
  }
}
