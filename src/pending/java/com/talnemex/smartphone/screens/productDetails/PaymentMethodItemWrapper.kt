package com.talnemex.smartphone.screens.productDetails

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.payments.PaymentMethodItem

data class PaymentMethodItemWrapper(val method: PaymentMethodItem) : WithId {
    /**
     * Takes the wrapped method's id, so each payment method keeps its own identity in diffs.
     */
    override val id: String = method.id
}
