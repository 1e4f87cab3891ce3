/*
 * Describes a payment method: id, type, last4, brand and instructions URL, all defaulting to empty
 * strings.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import unnamed.hn7

data class PaymentMethodResponse(
    @hn7("id") val id: String? = "",
    @hn7("type") val type: String? = "",
    @hn7("last4") val last4: String? = "",
    @hn7("brand") val brand: String? = "",
    @hn7("instructions_url") val instructionsUrl: String? = ""
)
