/*
 * Ties one payment method type string to a money amount, and either may be null.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class BillingPriceResponse(
    @hn7("payment_method_type")
    val paymentMethodType: String? = "",
    @hn7("money")
    val money: MoneyResponse? = null
)
