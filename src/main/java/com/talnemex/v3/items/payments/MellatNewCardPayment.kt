package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

/**
 * Indirect method of payment with a new card on a Mellat page.
 */
class MellatNewCardPayment(type: String, price: Price) : IndirectPaymentMethodItem(type, price) {
    /**
     * Uses the same title resource as NewCardPaymentMethod, so both show the same label.
     */
    override val title = TvApplication.instance.getString(R.string.payment_new_card)
}
