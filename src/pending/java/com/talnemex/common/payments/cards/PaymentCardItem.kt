/*
 * Builds a serializable saved-card value from a payment method DTO, keeping only the id, last four
 * digits and optional brand. fromDto gives null unless the DTO's base type is an existing card and
 * both id and last4 are present. Equality and hashing cover all three fields, and a null brand
 * hashes as 0.
 */
package com.talnemex.common.payments.cards

import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.paymentMethods.toBaseType
import java.io.Serializable

class PaymentCardItem(val id: String, val last4: String, val brand: String?) : Serializable {

    companion object {
        fun fromDto(dto: PaymentMethodDto): PaymentCardItem? = if (dto.type.toBaseType() == PaymentMethodItem.Type.EXISTING_CARD.value && dto.id != null && dto.last4 != null) {
            PaymentCardItem(dto.id, dto.last4, dto.brand)
        } else {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentCardItem) return false

        if (id != other.id) return false
        if (last4 != other.last4) return false
        if (brand != other.brand) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, id hash 1, last4 hash 2 and null brand give (31*1+2)*31+0 = 1023.
        var result = id.hashCode()
        result = 31 * result + last4.hashCode()
        result = 31 * result + (brand?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "PaymentCardItem(id=$id, last4=$last4, brand=$brand)"
}
