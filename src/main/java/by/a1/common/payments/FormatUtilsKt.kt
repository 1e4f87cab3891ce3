/*
 * Turns a plan's phases into display text for price, action and condition, using string resources
 * and each MoneyItem's own formatting. formatPlanPrice passes only the first phase to
 * formatPhasePrice, which branches on rent versus subscription and, for subscriptions, on the
 * phase type. Trial and promo phases call formatPhasePrice again on their next phase. rentType and
 * useTrialForm are not passed to these nested calls, so the nested calls use their defaults.
 */
package by.a1.common.payments

import android.content.res.Resources

import by.a1.common.R
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem

/**
 * Returns null for a subscription phase whose type is not trial, evergreen or promo. When a
 * payment method is given, getMoneyByMethod picks the amount, and price is used when that yields
 * null.
 */
fun PhaseItem.formatPhasePrice(
    resources: Resources,
    paymentMethodItem: PaymentMethodItem? = null,
    useFullForm: Boolean = false,
    useTrialForm: Boolean = false,
    rentType: PlanItem.Rent.Type? = null,
): FormattedPrice? {
    return when (this) {
        is PhaseItem.Rent -> {
            val money = (paymentMethodItem?.let { this.getMoneyByMethod(it) } ?: this.price).formatMoney(resources)
            // One string fills both evergreenPriceText and priceText, and rents get no period or
            // condition. A TVOD rentType gets its own action label; any other or missing type gets
            // the generic rent label.
            FormattedPrice(
                evergreenPriceText = money,
                actionText = if (rentType == PlanItem.Rent.Type.TVOD) {
                    resources.getString(R.string.rent_tvod_action)
                } else {
                    resources.getString(R.string.rent_action)
                },
                priceText = money,
            )
        }

        is PhaseItem.Subscription -> {
            when (this.type) {
                PhaseItem.Type.TRIAL -> {
                    // The trial's own price is not shown. The headline is the next phase's
                    // formatted text, or an empty string when there is no next phase.
                    val evergreenPrice = (this.next)?.formatPhasePrice(
                        resources,
                        paymentMethodItem,
                        useFullForm = false
                    )
                    val evergreenPriceFormatted = evergreenPrice?.evergreenPriceText ?: ""

                    val promoPhase = this.next
                    // Formats the same next phase again to take its priceText and periodText,
                    // which stay null without a next phase.
                    val activationFee = promoPhase?.formatPhasePrice(
                        resources,
                        paymentMethodItem,
                        useFullForm = false
                    )

                    FormattedPrice(
                        evergreenPriceText = evergreenPriceFormatted,
                        actionText =
                        resources.getString(
                            if (useTrialForm) {
                                R.string.trial_action
                            } else {
                                R.string.subscribe_action
                            }
                        ),
                        condition =
                        if (useFullForm) {
                            // The full form states only the trial duration. The short form also
                            // names the next phase's price text, or an empty string if there is
                            // none.
                            resources.getString(R.string.trial_condition_full, this.duration.getFormattedAlwaysKeepNumber())
                        } else {
                            resources.getString(R.string.trial_condition, this.duration.getFormatted(), evergreenPrice?.evergreenPriceText ?: "")
                        },
                        priceText = activationFee?.priceText,
                        periodText = activationFee?.periodText,
                    )
                }

                PhaseItem.Type.EVERGREEN -> {
                    val evergreenPrice = (paymentMethodItem?.let { this.getMoneyByMethod(it) } ?: this.price).formatMoney(resources)
                    val evergreenPeriod = this.accessPeriod.getFormatted()

                    // Example: with a formatted price P and period text M, the text is
                    // price_per_period filled with P and M. When getFormatted returns null, it is
                    // the bare P.
                    val rentalText =
                        if (evergreenPeriod != null) resources.getString(R.string.price_per_period, evergreenPrice, evergreenPeriod) else evergreenPrice

                    FormattedPrice(
                        evergreenPriceText = rentalText,
                        actionText = resources.getString(R.string.subscribe_action),
                        priceText = evergreenPrice,
                        periodText = evergreenPeriod,
                    )
                }

                PhaseItem.Type.PROMO -> {
                    val evergreenPrice = (paymentMethodItem?.let { this.getMoneyByMethod(it) } ?: this.price).formatMoney(resources)
                    val evergreenPeriod = this.accessPeriod.getFormatted()

                    val promoPhase = this.next
                    // The next phase is formatted with default flags, and only its
                    // evergreenPriceText is kept.
                    val promoPriceText =
                        promoPhase?.formatPhasePrice(resources, paymentMethodItem)?.evergreenPriceText

                    // A next phase that exists but formats to null still takes promo_condition,
                    // with an empty price.
                    val condition =
                        if (this.next != null) {
                            resources
                                .getString(R.string.promo_condition, promoPriceText ?: "")
                        } else {
                            resources.getString(R.string.promo_condition_no_next_phase)
                        }
                    val rentalText =
                        if (evergreenPeriod != null) resources.getString(R.string.price_per_period, evergreenPrice, evergreenPeriod) else evergreenPrice

                    // For promo the roles swap. This phase's own price with its period goes to
                    // promoPriceText, while evergreenPriceText shows the following phase's price.
                    FormattedPrice(
                        evergreenPriceText = promoPriceText ?: "",
                        actionText = resources.getString(R.string.subscribe_action),
                        condition = condition,
                        promoPriceText = rentalText,
                        priceText = evergreenPrice,
                        periodText = evergreenPeriod,
                    )
                }

                else -> null
            }
        }
    }
}

/**
 * rentType is read from the plan, so it is set only for rent plans.
 */
fun PlanItem.formatPlanPrice(
    resources: Resources,
    paymentMethodItem: PaymentMethodItem? = null,
    useFullForm: Boolean = false,
    useTrialForm: Boolean = false,
): FormattedPrice? {
    // Only the first phase is formatted; later phases appear only through next. An empty
    // phase list gives null.
    return this.phases
        .firstOrNull()
        ?.formatPhasePrice(
            resources,
            paymentMethodItem,
            useFullForm = useFullForm,
            rentType = (this as? PlanItem.Rent)?.type,
            useTrialForm = useTrialForm,
        )
}
