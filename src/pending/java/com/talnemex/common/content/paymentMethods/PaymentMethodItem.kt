/*
 * Models the payment methods that can be offered, as a sealed tree split into Direct and Indirect
 * kinds, and builds them from PaymentMethodDto. Each item has an id for list diffing, a Type, and
 * a warningRequired flag that is true only for ExistingCard and Operator.
 */
package com.talnemex.common.content.paymentMethods

import androidx.compose.runtime.Stable
import com.talnemex.common.payments.cards.PaymentCardItem
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

@Stable
sealed class PaymentMethodItem(val warningRequired: Boolean = false) : Serializable, DiffListItem {
    abstract override val id: String
    abstract val type: Type

    /**
     * The string values are the wire values matched in fromDto.
     */
    enum class Type(val value: String) {
        PROMO("promo_code"),
        OPERATOR("operator"),
        EXISTING_CARD("existing_card"),
        NEW_CARD("new_card"),
        CASH("cash"),
        EXTERNAL("external"),
        IN_APP("android_in_app"),
        YOOKASSA_NEW_CARD("yookassa_new_card"),
        YOOKASSA_EXISTING_CARD("yookassa_existing_card");

        /**
         * Folds the yookassa card variants onto the generic card kinds; every other type maps to
         * itself.
         */
        fun toBaseType(): Type =
            when (this) {
                YOOKASSA_NEW_CARD -> NEW_CARD
                YOOKASSA_EXISTING_CARD -> EXISTING_CARD
                else -> this
            }
    }

    sealed class Direct(warningRequired: Boolean = false) : PaymentMethodItem(warningRequired) {
        abstract override val id: String

        @Stable
        data class ExistingCard(
            val card: PaymentCardItem,
            override val type: Type,
        ) : Direct(warningRequired = true) {
            override val id: String get() = card.id
        }

        @Stable
        data class Promo(override val id: String) : Direct() {
            override val type: Type = Type.PROMO
        }

        @Stable
        data class Operator(override val id: String) : Direct(warningRequired = true) {
            override val type: Type = Type.OPERATOR
        }

        @Stable
        data class InApp(override val id: String) : Direct() {

            override val type: Type = Type.IN_APP
        }
    }

    sealed class Indirect : PaymentMethodItem() {
        abstract override val id: String

        @Stable
        data class NewCard(
            override val id: String,
            override val type: Type,
        ) : Indirect()

        @Stable
        data class External(override val id: String) : Indirect() {
            override val type: Type = Type.EXTERNAL
        }

        @Stable
        data class Cash(
            override val id: String,
            val instructionsUrl: String
        ) : Indirect() {
            override val type: Type = Type.CASH
        }
    }

    companion object {
        fun fromDto(methodDto: PaymentMethodDto): PaymentMethodItem? {
            // The DTO's type string is passed through toBaseType, and the result is compared
            // against the enum's wire values.
            val type = methodDto.type.toBaseType()
            return when {
                // A cash method with no instructions URL yields null instead of an item.
                type == Type.CASH.value -> methodDto.instructionsUrl?.let {
                    Indirect.Cash(
                        id = methodDto.id ?: "",
                        instructionsUrl = it
                    )
                }

                type == Type.PROMO.value -> Direct.Promo(
                    id = methodDto.id ?: ""
                )

                type == Type.OPERATOR.value -> Direct.Operator(
                    id = methodDto.id ?: ""
                )

                type == Type.NEW_CARD.value -> Indirect.NewCard(
                    id = methodDto.id ?: "",
                    type = Type.values().find { it.value == methodDto.type }!!)

                // If PaymentCardItem.fromDto returns null, the whole result is null.
                type == Type.EXISTING_CARD.value -> PaymentCardItem.fromDto(methodDto)?.let {
                    Direct.ExistingCard(
                        card = it,
                        type = Type.values().find { it.value == methodDto.type }!!)
                }


                type == Type.EXTERNAL.value -> Indirect.External(id = methodDto.id ?: "")
                type == Type.IN_APP.value -> Direct.InApp(id = methodDto.id ?: "")
                else -> null
            }
        }
    }
}
