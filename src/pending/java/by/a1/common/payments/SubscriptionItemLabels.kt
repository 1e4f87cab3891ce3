package by.a1.common.payments

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.subscriptions.items.SubscriptionItem

/**
 * The current phase of a subscription in one line: the trial length while on trial, else the
 * phase's price per period. Null without a phase.
 */
fun SubscriptionItem.trialOrPriceLabel(): String? {
    val phase = phase ?: return null
    val resources = TvApplication.instance.resources
    return if (isTrial) {
        phase.duration.getFormattedAlwaysKeepNumber()?.let { resources.getString(R.string.trial_condition_full, it) }
    } else {
        resources.getString(R.string.price_per_period, phase.price.formatted, phase.accessPeriod.getFormatted())
    }
}

/** The next billing date of a renewing subscription, or the date its access ends. */
fun SubscriptionItem.nextBillingOrExpiresLabel(): String? = getStatusText()

/** Shown while the subscription is active but its access is on hold (unpaid). */
fun SubscriptionItem.holdSubscriptionLabel(): String? =
    if (isHold) TvApplication.instance.getString(R.string.hold_subscription_label) else null
