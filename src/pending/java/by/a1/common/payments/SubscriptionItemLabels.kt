package by.a1.common.payments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.purchasableContent.Purchasable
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

/**
 * The hold label as text with a warning mark in front, sized to [fontSize]; null unless on hold.
 * The second value holds the inline content of the mark.
 */
fun SubscriptionItem.holdLabel(fontSize: TextUnit): Pair<AnnotatedString, Map<String, InlineTextContent>>? {
    val label = holdSubscriptionLabel() ?: return null
    val text = buildAnnotatedString {
        appendInlineContent(HOLD_MARK_ID, "!")
        append(" ")
        append(label)
    }
    val mark = InlineTextContent(Placeholder(fontSize, fontSize, PlaceholderVerticalAlign.TextCenter)) {
        Box(Modifier.fillMaxSize().background(Color(0xFFFFA000), CircleShape))
    }
    return text to mapOf(HOLD_MARK_ID to mark)
}

private const val HOLD_MARK_ID = "holdMark"

/** The purchase kind of a product for its caption: products are sold as subscriptions. */
fun Purchasable.Product.getCategoryPurchaseTextRes(): Int? = R.string.subscription.takeIf { plans.isNotEmpty() }
