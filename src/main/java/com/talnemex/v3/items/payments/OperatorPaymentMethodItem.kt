/*
 * Operator billing option that passes true as PaymentMethodItem's first argument, as the
 * existing-card method does, with a localized title.
 */
package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

/**
 * Direct payment method through the operator.
 */
class OperatorPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(true, type, price) {
    override val title: String = TvApplication.instance.getString(R.string.payment_operator)
}
