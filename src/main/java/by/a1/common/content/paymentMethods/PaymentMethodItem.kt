/*
 * Models the payment methods a user can choose from, splits them into Direct and Indirect groups,
 * and builds them from server DTOs. fromDto first normalizes the DTO's type string to a base type
 * value and then picks a subclass from it. It returns null for unknown types or when required data
 * is missing. The card subclasses keep the raw, provider-specific Type, so yookassa cards and
 * plain cards share one class.
 */
package by.a1.common.content.paymentMethods

import by.a1.common.features.difflist.WithId
import by.a1.common.payments.cards.PaymentCardItem
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import java.io.Serializable

/**
 * warningRequired defaults to false; only Operator and ExistingCard pass true.
 */
sealed class PaymentMethodItem(val warningRequired: Boolean = false) : Serializable, WithId {
    abstract override val id: String

    abstract val type: Type

    /**
     * value is the wire string matched against the DTO type. toBaseType folds the yookassa
     * variants onto the plain card types (YOOKASSA_EXISTING_CARD becomes EXISTING_CARD) and maps
     * every other constant to itself.
     */
    enum class Type(val value: String) {
        PROMO("promo_code"),
        OPERATOR("operator"),
        EXISTING_CARD("a1_existing_card"),
        NEW_CARD("a1_new_card"),
        CASH("cash"),
        EXTERNAL("external"),
        IN_APP("android_in_app"),
        YOOKASSA_NEW_CARD("yookassa_new_card"),
        YOOKASSA_EXISTING_CARD("yookassa_existing_card");

        fun toBaseType(): Type = when (this) {
            YOOKASSA_NEW_CARD -> NEW_CARD
            YOOKASSA_EXISTING_CARD -> EXISTING_CARD
            else -> this
        }
    }

    sealed class Direct(warningRequired: Boolean = false) : PaymentMethodItem(warningRequired) {
        abstract override val id: String

        data class Promo(override val id: String) : Direct() {
            override val type: Type = Type.PROMO
        }

        data class Operator(override val id: String) : Direct(true) {
            override val type: Type = Type.OPERATOR
        }

        data class ExistingCard(
            val card: PaymentCardItem,
            override val type: Type
        ) : Direct(true) {
            /**
             * The id is read from the wrapped card rather than stored, so it always matches the
             * card's own id.
             */
            override val id: String
                get() = card.id
        }

        data class InApp(override val id: String) : Direct() {
            override val type: Type = Type.IN_APP
        }
    }

    sealed class Indirect : PaymentMethodItem() {
        abstract override val id: String

        data class NewCard(
            override val id: String,
            override val type: Type
        ) : Indirect()

        data class Cash(override val id: String, val instructionsUrl: String) : Indirect() {
            override val type: Type = Type.CASH
        }

        data class External(override val id: String) : Indirect() {
            override val type: Type = Type.EXTERNAL
        }
    }

    companion object {
        /**
         * The type string goes through the String? extension, which yields null for unknown
         * strings, so those fall to else; for example "yookassa_new_card" is matched here as
         * "a1_new_card". A missing id becomes an empty string in every branch.
         */
        fun fromDto(methodDto: PaymentMethodDto): PaymentMethodItem? = when (methodDto.type.toBaseType()) {
            Type.CASH.value -> {
                // A cash method without an instructionsUrl is dropped and null is returned.
                methodDto.instructionsUrl?.let { instructionsUrl ->
                    Indirect.Cash(methodDto.id.orEmpty(), instructionsUrl)
                }
            }

            Type.PROMO.value -> {
                Direct.Promo(methodDto.id.orEmpty())
            }

            Type.OPERATOR.value -> {
                Direct.Operator(methodDto.id.orEmpty())
            }

            Type.NEW_CARD.value -> {
                // The lookup uses the raw, unnormalized type, so a yookassa card keeps
                // YOOKASSA_NEW_CARD. It always finds a match, because normalization already
                // succeeded for this string.
                Indirect.NewCard(methodDto.id.orEmpty(), Type.values().firstOrNull { it.value == methodDto.type }!!)
            }

            Type.EXISTING_CARD.value -> {
                // Returns null when PaymentCardItem.fromDto cannot build a card from the DTO.
                PaymentCardItem.fromDto(methodDto)?.let { card ->
                    Direct.ExistingCard(card, Type.values().firstOrNull { it.value == methodDto.type }!!)
                }
            }

            Type.EXTERNAL.value -> {
                Indirect.External(methodDto.id.orEmpty())
            }

            Type.IN_APP.value -> {
                Direct.InApp(methodDto.id.orEmpty())
            }

            else -> {
                null
            }
        }
    }
}
