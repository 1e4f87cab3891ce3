/*
 * Models one phase of a purchasable plan, either a subscription phase or a rent phase, built from
 * a PhaseDto together with the available payment methods. Each phase carries a per-method price
 * list plus a fallback price, and getMoneyForMethod returns the first entry whose method equals
 * the given one, or the fallback when none matches. Phases link through next into a chain, which
 * equality and hashing follow recursively. Periods absent from the DTOs become unlimited through
 * the shared parse helper, and type codes map to the Type enum with UNKNOWN as the catch-all.
 */
package com.talnemex.common.payments.products.items

import com.talnemex.common.content.events.dto.PeriodDto
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.PaymentMethodToMoney
import com.talnemex.common.payments.products.dtos.PhaseDto
import com.talnemex.common.payments.products.dtos.RentPlanDto

import java.io.Serializable

sealed class PhaseItem : Serializable {
    abstract val type: Type
    abstract val paymentMethodsToMoney: List<PaymentMethodToMoney>
    abstract val price: MoneyItem // Fallback price; prefer getMoneyForMethod to get the price for a payment method

    abstract val duration: PeriodItem
    abstract val next: PhaseItem?

    fun getMoneyForMethod(method: PaymentMethodItem) =
        paymentMethodsToMoney.firstOrNull { it.method == method }?.money ?: price

    /**
     * The lazy delegate reads type only on first access, after the subclass constructor has set
     * it, and then caches the result.
     */
    val isTrial by lazy { type == Type.TRIAL }

    /**
     * accessPeriod is kept apart from duration, and promoIds is private, so outside this class it
     * only affects equality, hashing and toString.
     */
    class Subscription(
        override val type: Type,
        override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
        override val price: MoneyItem,

        override val next: PhaseItem?,
        val accessPeriod: PeriodItem,
        override val duration: PeriodItem,
        private val promoIds: List<String>?,
    ) : PhaseItem() {
        /**
         * Comparing next compares the whole rest of the chain, so two phases are equal only if
         * every following phase is equal too.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Subscription) return false

            if (type != other.type) return false
            if (paymentMethodsToMoney != other.paymentMethodsToMoney) return false
            if (price != other.price) return false
            if (next != other.next) return false
            if (accessPeriod != other.accessPeriod) return false
            if (duration != other.duration) return false
            if (promoIds != other.promoIds) return false

            return true
        }

        /**
         * Hashing next walks the full chain, and a null next contributes 0 at that step.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + paymentMethodsToMoney.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + (next?.hashCode() ?: 0)
            result = 31 * result + accessPeriod.hashCode()
            result = 31 * result + duration.hashCode()
            result = 31 * result + (promoIds?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Subscription(type=$type, paymentMethodsToMoney=$paymentMethodsToMoney, price=$price, next=$next, accessPeriod=$accessPeriod, duration=$duration, promoIds=$promoIds)"
        }

        companion object {
            /**
             * next defaults to null, so a phase created without it ends the chain. A null promos
             * list keeps promoIds null, which is not equal to an empty list.
             */
            fun create(
                phaseDto: PhaseDto,
                methods: List<PaymentMethodItem>,
                next: PhaseItem? = null,
            ) = Subscription(
                type = Type.fromCode(phaseDto.type),
                paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
                price = MoneyItem.fromDto(phaseDto.billing.price),
                next = next,
                accessPeriod = phaseDto.accessPeriod.parse(),
                duration = phaseDto.duration.parse(),
                promoIds = phaseDto.promos?.map { it.id },
            )
        }
    }

    /**
     * A rent phase takes its periods from the plan rather than the phase data.
     */
    class Rent(
        override val type: Type,
        override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
        override val price: MoneyItem,

        override val next: PhaseItem? = null,
        val whenStartedWillBeAvailableFor: PeriodItem,
        val startWatchIn: PeriodItem,
    ) : PhaseItem() {
        /**
         * duration simply mirrors startWatchIn, so generic code reading duration gets the window
         * for starting to watch.
         */
        override val duration: PeriodItem = startWatchIn


        /**
         * duration is not compared because it always equals startWatchIn, which is compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Rent) return false

            if (type != other.type) return false
            if (paymentMethodsToMoney != other.paymentMethodsToMoney) return false
            if (price != other.price) return false
            if (next != other.next) return false
            if (whenStartedWillBeAvailableFor != other.whenStartedWillBeAvailableFor) return false
            if (startWatchIn != other.startWatchIn) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + paymentMethodsToMoney.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + (next?.hashCode() ?: 0)
            result = 31 * result + whenStartedWillBeAvailableFor.hashCode()
            result = 31 * result + startWatchIn.hashCode()
            return result
        }

        override fun toString(): String {
            return "Rent(type=$type, paymentMethodsToMoney=$paymentMethodsToMoney, price=$price, next=$next, whenStartedWillBeAvailableFor=$whenStartedWillBeAvailableFor, startWatchIn=$startWatchIn)"
        }

        companion object {
            /**
             * The phase DTO supplies only the type and prices, and the plan DTO supplies both
             * periods. next is always null, so a rent phase has no following phase.
             */
            fun create(planDto: RentPlanDto, phaseDto: PhaseDto, methods: List<PaymentMethodItem>) =
                Rent(
                    type = Type.fromCode(phaseDto.type),
                    paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
                    price = MoneyItem.fromDto(phaseDto.billing.price),
                    next = null,
                    whenStartedWillBeAvailableFor = planDto.availableForDuration.parse(),
                    startWatchIn = planDto.startWatchingInPeriod.parse()
                )

        }
    }

    enum class Type(
        val code: String,
    ) {
        TRIAL("trial"),
        EVERGREEN("evergreen"),
        PROMO("promo"),
        UNKNOWN("");

        companion object {
            /**
             * A null code or a code with no exact, case-sensitive match yields UNKNOWN. For
             * example, "trial" gives TRIAL, while "Trial" gives UNKNOWN.
             */
            fun fromCode(code: String?): Type = code?.let { code ->
                values().find { it.code == code }
            } ?: UNKNOWN
        }
    }

    /**
     * The parse helper is private to this companion but reachable from the nested classes' create
     * methods, which use it for every period field.
     */
    companion object {
        // A missing period is treated as unlimited
        private fun PeriodDto?.parse(): PeriodItem =
            this?.let { PeriodItem.fromDto(it) } ?: PeriodItem.unlimited()
    }
}
