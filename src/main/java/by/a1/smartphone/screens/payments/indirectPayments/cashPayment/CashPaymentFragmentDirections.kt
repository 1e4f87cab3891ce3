/*
 * Offers three global navigation actions, to new card, cash and external payment. Each passes the
 * payment through to NavigationPaymentsDirections and returns the NavDirections it builds
 * unchanged.
 */
package by.a1.smartphone.screens.payments.indirectPayments.cashPayment

import androidx.navigation.NavDirections
import by.a1.common.payments.IndirectPaymentItem
import by.a1.smartphone.NavigationPaymentsDirections

/**
 * The private constructor leaves only the companion functions usable.
 */
public class CashPaymentFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

    public fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

    public fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
  }
}
