/*
 * Payment method item that never requires a warning and whose title is a string resource.
 */
package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class PromoPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(false, type, price) {
    /**
     * Read once, at construction, through the application instance.
     */
    override val title: String = TvApplication.instance.getString(R.string.payment_promo)
}
