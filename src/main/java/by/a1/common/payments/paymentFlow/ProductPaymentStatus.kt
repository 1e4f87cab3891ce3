/*
 * Lists the outcomes of a product payment attempt: a step still needed before paying (auth,
 * profile, PIN, acceptance, indirect payment), a payment already running, success, or an error.
 */
package by.a1.common.payments.paymentFlow

import by.a1.common.payments.PaymentStatus

sealed class ProductPaymentStatus {

    data object NeedShowIndirectPayment : ProductPaymentStatus()

    data object NeedFillProfile : ProductPaymentStatus()

    data object PinCheckRequired : ProductPaymentStatus()

    data object AcceptanceRequired : ProductPaymentStatus()

    data object PaymentAlreadyInProgress : ProductPaymentStatus()

    data object Success : ProductPaymentStatus()

    /**
     * Carries the underlying PaymentStatus error unchanged.
     */
    data class Error(val errorStatus: PaymentStatus.Error) : ProductPaymentStatus()

    data object NeedAuth : ProductPaymentStatus()
}
