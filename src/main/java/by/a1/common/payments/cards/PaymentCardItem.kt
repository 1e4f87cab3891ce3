/*
 * Holds a saved payment card as a Serializable value whose equality and hash use id, last4 and
 * brand. fromDto builds one from a payment-method DTO only when that DTO describes an existing
 * card.
 */
package by.a1.common.payments.cards

import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.paymentMethods.toBaseType

import java.io.Serializable

class PaymentCardItem(
    val id: String,
    val last4: String,
    val brand: String?,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentCardItem) return false

        if (id != other.id) return false
        if (last4 != other.last4) return false
        if (brand != other.brand) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + last4.hashCode()
        // A null brand adds 0, so two items that differ only by both having a null brand still
        // hash alike, matching equals.
        result = 31 * result + (brand?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Returns null unless the DTO's base type equals the EXISTING_CARD value and both id and
         * last4 are present. The brand may be missing and stays null.
         */
        fun fromDto(dto: PaymentMethodDto): PaymentCardItem? =
            if (
                dto.type.toBaseType() == PaymentMethodItem.Type.EXISTING_CARD.value && dto.id != null && dto.last4 != null
            ) {
                PaymentCardItem(
                    id = dto.id,
                    last4 = dto.last4,
                    brand = dto.brand,
                )
            } else {
                null
            }
    }

    override fun toString(): String {
        return "PaymentCardItem(id=$id, last4=$last4, brand=$brand)"
    }
}
