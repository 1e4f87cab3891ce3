/*
 * Builds a serializable saved-card item from payment method data.
 */
package com.talnemex.v3.items

import com.talnemex.data.subscriptions.PaymentMethodData
import java.io.Serializable

data class CardItem(
    val id: String,
    val last4: String,
    val brand: String?
) : Serializable{
    companion object {
        fun fromData(data: PaymentMethodData) =
            if (data.type == "existing_card" && data.id != null && data.last4 != null)
                CardItem(data.id, data.last4, data.brand)
            else
                null
    }
}
