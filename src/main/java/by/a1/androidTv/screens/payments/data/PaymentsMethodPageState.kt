/*
 * Page state that starts out loading, with no payment methods state yet.
 */
package by.a1.androidTv.screens.payments.data

import by.a1.common.payments.PaymentMethodsState

data class PaymentsMethodPageState(
    val isLoading: Boolean = true,
    val paymentMethodsState: PaymentMethodsState? = null
)
