package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

/**
 * Indirect method of payment, processed on an external page
 */
class ExternalPaymentMethod(type: String, price: Price) : IndirectPaymentMethodItem(type, price) {
    /**
     * The title is read from resources once, when the item is constructed.
     */
    override val title = TvApplication.instance.getString(R.string.payment_external)
}
