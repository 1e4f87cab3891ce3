/*
 * Models a priced offer as one of four sealed variants (one-time rental, recurring subscription,
 * promo phase and free trial), each holding per-payment-method prices and periods. The companion
 * object builds these variants from billing phase DTOs, turning missing periods into unlimited
 * ones and keying prices by payment method type. Callers format through format, which returns a
 * single subscribe label when the config hides prices and otherwise delegates to the variant's
 * formatInternal. Promo and Trial build part of their text by calling format on their follow-up
 * Subscription. Helpers such as priceValue, simple and supportedPaymentMethods read the stored
 * prices without formatting.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.PeriodItem
import android.content.res.Resources
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import by.a1.common.content.events.dto.PeriodDto
import by.a1.common.payments.products.dtos.MoneyDto
import by.a1.common.payments.products.dtos.PhaseDto
import by.a1.common.payments.SimplePrice
import java.io.Serializable

sealed class Price : Serializable {
    abstract val prices: PriceInfos?
    abstract val nextPhasePrices: PriceInfos?
    abstract val accessDuration: PeriodItem?

    data class PriceInfos(
        val byPaymentMethod: Map<String, MoneyDto>,
        val minPrice: MoneyDto
    ) : Serializable {
        // A null method or one missing from the map falls back to minPrice, so a lookup never
        // fails; with map {card to 10} and minPrice 5, get("sms") returns the 5.
        fun get(paymentMethod: String?): MoneyDto = byPaymentMethod[paymentMethod] ?: minPrice

        // Uses MoneyDto equality across the map values, so an empty or single-entry map, or one
        // whose entries are all equal, gives false.
        fun hasDifferentPrices(): Boolean = byPaymentMethod.values.distinct().size > 1
    }

    /**
     * Yields 0 when prices is null; otherwise the method's amount, or the minimum when the method
     * is unknown.
     */
    fun priceValue(paymentMethod: String? = null): Long = prices?.get(paymentMethod)?.let { it.value } ?: 0

    /**
     * A Trial's own prices belong to the trial phase, so it reports on the follow-up subscription
     * instead.
     */
    fun hasDifferentPricesForPaymentMethods(): Boolean = when (this) {
        is Trial -> andThen.prices.hasDifferentPrices()
        else -> prices?.hasDifferentPrices() ?: false
    }

    /**
     * Union of current and next-phase method keys in first-seen order, with duplicates removed.
     */
    fun supportedPaymentMethods(): List<String> = ((prices?.byPaymentMethod?.keys.orEmpty()
        + nextPhasePrices?.byPaymentMethod?.keys.orEmpty())).distinct()

    /**
     * The label is dropped for a minimum of 0 or less, so a free offer carries a null formatted
     * text; without prices the value is 0.
     */
    fun simple() = SimplePrice(
        prices?.minPrice?.value ?: 0L,
        prices?.minPrice?.takeIf { it.value > 0L }?.formatted,
        prices?.hasDifferentPrices() ?: false
    )

    fun format(
        resources: Resources,
        paymentMethod: String? = null,
        withSecondaryText: Boolean = false,
        withCondition: Boolean = false,
        asMinPrice: Boolean = false
    ): FormattedPrice = if (ConfigManager.getConfig().needHideAllPrices) {
        // When prices are hidden only primaryText is set, so the flags have no effect and every
        // other field stays null.
        FormattedPrice(resources.getString(R.string.subscribe))
    } else {
        formatInternal(resources, paymentMethod, withSecondaryText, withCondition, asMinPrice)
    }

    protected abstract fun formatInternal(
        resources: Resources,
        paymentMethod: String?,
        withSecondaryText: Boolean,
        withCondition: Boolean,
        asMinPrice: Boolean
    ): FormattedPrice

    data class FormattedPrice(
        val primaryText: String,
        val secondaryText: String? = null,
        val condition: String? = null,
        val replacedPrice: String? = null
    )

    data class OneTime(
        override val prices: PriceInfos,
        val whenStartedWillBeAvailableFor: PeriodItem,
        val startWatchIn: PeriodItem,
    ) : Price() {
        override val nextPhasePrices: PriceInfos? = null
        /**
         * Access duration is taken from startWatchIn, not from whenStartedWillBeAvailableFor.
         */
        override val accessDuration: PeriodItem = startWatchIn

        override fun formatInternal(
            resources: Resources,
            paymentMethod: String?,
            withSecondaryText: Boolean,
            withCondition: Boolean,
            asMinPrice: Boolean
        ): FormattedPrice {
            // withCondition is ignored for one-time prices, so condition stays null.
            val price = prices.get(paymentMethod)

            return FormattedPrice(
                primaryText = if (!asMinPrice) price.formatted
                else resources.getString(
                    R.string.from_price,
                    price.formatted
                ),
                secondaryText = if (withSecondaryText) startWatchIn.getFormattedAlwaysKeepNumber() else null
            )
        }
    }

    data class Subscription(
        override val prices: PriceInfos,
        val billingPeriod: PeriodItem,
        override val accessDuration: PeriodItem
    ) : Price() {
        override val nextPhasePrices: PriceInfos? = null

        override fun formatInternal(
            resources: Resources,
            paymentMethod: String?,
            withSecondaryText: Boolean,
            withCondition: Boolean,
            asMinPrice: Boolean
        ): FormattedPrice {
            val price = prices.get(paymentMethod)
            return FormattedPrice(
                primaryText = when {
                    asMinPrice -> resources.getString(
                        R.string.from_price,
                        price.formatted
                    )
                    // asMinPrice is checked first; otherwise, when secondary text is requested,
                    // the period moves into secondaryText and the primary shows only the bare
                    // price.
                    withSecondaryText -> price.formatted
                    else -> resources.getString(
                        R.string.price_for_period,
                        price.formatted,
                        billingPeriod.getFormatted()
                    )
                },
                secondaryText = if (withSecondaryText) billingPeriod.getFormattedAlwaysKeepNumber() else null
            )
        }
    }

    data class Promo(
        override val prices: PriceInfos,
        val promoDuration: PeriodItem,
        val andThen: Subscription?
    ) : Price() {
        /**
         * Without andThen there is no next phase, and access lasts only promoDuration.
         */
        override val nextPhasePrices: PriceInfos? = andThen?.prices
        override val accessDuration: PeriodItem = andThen?.accessDuration ?: promoDuration

        override fun formatInternal(
            resources: Resources,
            paymentMethod: String?,
            withSecondaryText: Boolean,
            withCondition: Boolean,
            asMinPrice: Boolean
        ): FormattedPrice = FormattedPrice(
            primaryText = with(prices.get(paymentMethod)) {
                // A zero price is checked before asMinPrice, so a free promo never gets the
                // from-price wording.
                when {
                    value == 0L -> if (withCondition) resources.getString(R.string.free_but)
                    else resources.getString(R.string.free)
                    asMinPrice -> resources.getString(
                        R.string.from_price,
                        formatted
                    )
                    withSecondaryText -> formatted
                    else -> resources.getString(
                        R.string.price_for_period,
                        formatted,
                        promoDuration.getFormatted()
                    )
                }
            },
            secondaryText = andThen
                ?.let { andThen.format(resources, paymentMethod).primaryText }
                ?: promoDuration.takeIf { withSecondaryText }?.getFormattedAlwaysKeepNumber(),
            condition = andThen?.let {
                // The condition embeds the follow-up price only when withCondition is set, and
                // falls back to a generic promo note when andThen is null. secondaryText, by
                // contrast, shows the follow-up price whenever andThen exists, even without
                // withSecondaryText. replacedPrice is formatted without a payment method, so it
                // always uses the subscription's minPrice.
                if (withCondition) resources.getString(
                    R.string.promo_note_message_with_evergreen_price,
                    andThen.format(
                        resources,
                        paymentMethod
                    ).primaryText
                ) else null
            } ?: if (withCondition) resources.getString(R.string.promo_price_note_message) else null,
            replacedPrice = andThen?.format(resources)?.primaryText
        )
    }

    data class Trial(
        override val prices: PriceInfos,
        val andThen: Subscription,
        val trialDuration: PeriodItem
    ) : Price() {
        /**
         * Unlike Promo, a trial always has a follow-up subscription, so these values are never
         * null.
         */
        override val nextPhasePrices: PriceInfos? = andThen.prices
        override val accessDuration: PeriodItem = andThen.accessDuration

        /**
         * The primary text is always a free label; the trial phase's own price values are never
         * read while formatting.
         */
        override fun formatInternal(
            resources: Resources,
            paymentMethod: String?,
            withSecondaryText: Boolean,
            withCondition: Boolean,
            asMinPrice: Boolean
        ): FormattedPrice = FormattedPrice(
            primaryText = if (!withCondition) resources.getString(R.string.free)
            else resources.getString(R.string.free_but),
            secondaryText = if (withSecondaryText) andThen.format(
                resources,
                paymentMethod
            ).primaryText else null,
            condition = if (withCondition) andThen.let {
                // With a trial duration formatted as "7 days" and a follow-up text of "10 per
                // month", the note combines both in that order.
                resources.getString(
                    R.string.free_but_note_message,
                    trialDuration.getFormatted(),
                    it.format(resources, paymentMethod).primaryText
                )
            } else null
        )
    }

    companion object {
        /**
         * availableForDuration becomes whenStartedWillBeAvailableFor, and startWatchingIn becomes
         * startWatchIn, which is also the access duration.
         */
        fun fromRentPlan(
            phase: PhaseDto,
            availableForDuration: PeriodDto,
            startWatchingIn: PeriodDto
        ) = OneTime(
            pricesFrom(phase),
            period(availableForDuration),
            period(startWatchingIn)
        )

        fun fromSubscriptionPlan(
            promo: PhaseDto? = null,
            trial: PhaseDto? = null,
            mainPhase: PhaseDto?
        ): Price? {
            // The subscription is built first so Promo and Trial can wrap it as their follow-up
            // phase.
            val subscription = fromSubscriptionPhase(mainPhase)
            return when {
                // Promo takes priority when both promo and trial are given. A trial without a main
                // phase falls through to subscription, which is then null, so the result is null.
                promo != null -> Promo(
                    pricesFrom(promo),
                    period(promo.accessPeriod),
                    subscription
                )
                trial != null && subscription != null -> Trial(
                    pricesFrom(trial),
                    subscription,
                    period(trial.duration)
                )
                else -> subscription
            }
        }

        fun fromSubscriptionPhase(
            mainPhase: PhaseDto?
        ): Subscription? = mainPhase?.let {
            // billingPeriod comes from the phase's accessPeriod and accessDuration from its
            // duration.
            Subscription(
                pricesFrom(it),
                period(it.accessPeriod),
                period(it.duration)
            )
        }

        /**
         * A null period becomes unlimited, so PeriodItem fields are never null.
         */
        private fun period(duration: PeriodDto?) = duration?.let { PeriodItem.fromDto(it) }
            ?: PeriodItem.unlimited()

        private fun pricesFrom(phase: PhaseDto): PriceInfos = PriceInfos(
            byPaymentMethod = phase.billing.prices.orEmpty().associate { it.paymentMethodType to it.money },
            minPrice = phase.billing.price
        )
    }
}
