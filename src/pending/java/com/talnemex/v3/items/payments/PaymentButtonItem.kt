/*
 * List row wrapping a payment method, reusing that method's id as its diff id.
 */
package com.talnemex.v3.items.payments

import com.talnemex.difflist.WithId

data class PaymentButtonItem(
        val method: PaymentMethodItem
) : WithId {
    override val id = method.id
}
