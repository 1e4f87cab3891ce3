/*
 * Makes a payment method a list entry, reusing the method's own id as its id.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.difflist.WithId
import by.a1.common.content.paymentMethods.PaymentMethodItem

data class PaymentMethodItemWrapper(val method: PaymentMethodItem) : WithId {
    override val id: String = method.id
}
