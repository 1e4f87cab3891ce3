/*
 * In-app payment option identified by its store sku; it leaves PaymentMethodItem's first
 * constructor argument at its default instead of passing true.
 */
package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

/**
 * Method of payment within the app
 */
class InAppPaymentMethod(
        type: String,
        val sku: String,
        price: Price
) : PaymentMethodItem(type = type, price = price) {
    override val title = TvApplication.instance.getString(R.string.payment_in_app)
}
