/*
 * Turns subscription DTOs into UI items, keeping one item per product, and builds localized
 * status, price and expiration labels for them. fromDtos converts each DTO with fromDto, groups
 * the results by product id in first-seen order, reduces each group with mergeSimilar, then
 * optionally keeps only active or accessible items. The labels read strings and flags from
 * TvApplication.instance each time they are requested, and expirationLabel also reads the current
 * clock.
 */
package com.talnemex.v3.items

import android.text.format.DateFormat
import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.content.events.items.PeriodUnit
import by.a1.common.payments.NamedItem
import java.io.Serializable
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class SubscriptionItem(
    override val id: String,
    val product: NamedItem,
    val planId: String,
    val expiresAt: Date?,
    val autoRenewable: Boolean,
    val renewAt: Date?,
    private val cancelableInternal: Boolean,
    val isActive: Boolean,
    val isAccessGranted: Boolean,
    val cancelingInProgress: Boolean = false,
    val price: Price.Subscription?,
    val isTrial: Boolean,
    val isPromo: Boolean
) : WithId, Serializable {

    /**
     * Derived in the constructor, so copy() recomputes it; the copy in mergeSimilar that sets
     * isAccessGranted updates this value too.
     */
    val isActiveOrAccessible: Boolean = isActive || isAccessGranted
    /**
     * Access alone is not enough: an item that is only access-granted is never cancelable.
     */
    val cancelable: Boolean = cancelableInternal && isActive

    /**
     * Returns null unless active or accessible. Unless isOneDay() is true (a missing price counts
     * as not true), it prefers the renewal date when auto-renewing, then the expiry date;
     * otherwise it returns the plain subscribed text.
     */
    fun createStatusMessage(): String? {
        if (!isActiveOrAccessible) return null
        val context = TvApplication.instance
        if (price?.billingPeriod?.isOneDay() != true) {
            if (renewAt != null && autoRenewable) {
                return context.getString(R.string.renew_in, DateFormat.getDateFormat(context).format(renewAt))
            }
            if (expiresAt != null) {
                return context.getString(R.string.expires_in, DateFormat.getDateFormat(context).format(expiresAt))
            }
        }
        return context.getString(R.string.subscribed)
    }

    val trialExpirationLabel: String?
        get() = if (!isTrial) null else expirationLabel

    val currentPriceLabel: String?
        get() {
            // Null when there is no price, the price value is zero or below, or the item is a
            // trial or promo.
            return price?.takeIf { it.priceValue() > 0 && !isTrial && !isPromo }
                ?.format(TvApplication.instance.resources)?.primaryText
        }

    val expirationLabel: String?
        get() {
            val resources = TvApplication.instance.resources
            val canShowExpirationLabel = !resources.getBoolean(R.bool.hide_subscription_expire_text)
            // A trial whose billing period is one day gets no label.
            val hasOneTimeTrial = isTrial && price?.billingPeriod?.isOneDay() == true
            val noExpirationDateForPaidSubscription =
                !isTrial && !isPromo && price?.billingPeriod?.unit == PeriodUnit.UNLIMITED
            // Trials count down to renewAt, all other items to expiresAt.
            val finalDate = if (isTrial) renewAt else expiresAt
            val stringRes =
                if (isTrial) R.string.trial_version_expires else R.string.subscription_expires

            if (!canShowExpirationLabel || hasOneTimeTrial || noExpirationDateForPaidSubscription || finalDate == null) {
                return null
            }
            // toDays truncates toward zero: 36 hours left gives 1, 20 hours left gives 0, and 20
            // hours past also gives 0. So "today" also covers the first day after the date, and
            // null is returned only from a full day past.
            val daysLeft = TimeUnit.MILLISECONDS.toDays(finalDate.time - System.currentTimeMillis()).toInt()
            if (daysLeft < 0) return null
            return buildString {
                append(resources.getString(stringRes))
                append(" ")
                // With daysLeft = 3 the result is the expires text, then the in-period text, 3 and
                // the plural form for 3, joined by spaces.
                if (daysLeft == 0) {
                    append(resources.getString(R.string.today).lowercase(Locale.getDefault()))
                } else {
                    append(resources.getString(R.string.in_period))
                    append(" ")
                    append(daysLeft)
                    append(" ")
                    append(resources.getQuantityString(R.plurals.days, daysLeft))
                }
            }
        }

    companion object {
        fun fromDtos(dtos: List<SubscriptionDto>, activeOrAccessibleOnly: Boolean = false): List<SubscriptionItem> {
            return dtos
                .map { fromDto(it) }
                .groupBy { it.product.id }
                .mapNotNull {
                    // groupBy never yields an empty group, so mergeSimilar returns an item for
                    // each product here.
                    mergeSimilar(it.value)
                }
                .filter { !activeOrAccessibleOnly || it.isActiveOrAccessible }
        }

        // Picks the most relevant subscription of one product; access is granted if any of them grants it
        private fun mergeSimilar(list: List<SubscriptionItem>) =
            (list.firstOrNull { it.isActive && it.isAccessGranted }
                ?: list.firstOrNull { it.isActive }
                ?: list.firstOrNull { it.isAccessGranted }
                ?: list.firstOrNull())
                ?.let {
                    // For example, in a group of [active without access, inactive with access],
                    // the active item is picked and copied with isAccessGranted = true.
                    if (!it.isAccessGranted) {
                        it.copy(isAccessGranted = list.any { item -> item.isAccessGranted })
                    } else {
                        it
                    }
                }

        /**
         * A null autorenew gives autoRenewable false and no renew date. Only the exact status
         * "active" counts as active, and a null phase makes the item neither trial nor promo.
         */
        private fun fromDto(data: SubscriptionDto) = SubscriptionItem(
            id = data.id,
            product = NamedItem.fromDto(data.plan.product),
            planId = data.plan.id,
            expiresAt = data.expiresAt?.let { DateFormatHelper.parseDateString(it, null) },
            autoRenewable = data.autorenew?.autorenewable == true,
            renewAt = data.autorenew?.nextRenewDate?.let { DateFormatHelper.parseDateString(it, null) },
            cancelableInternal = data.cancellable,
            isActive = data.status == "active",
            isAccessGranted = data.accessGranted,
            price = Price.fromSubscriptionPhase(data.phase),
            isTrial = data.phase?.type == PhaseType.TRIAL.code,
            isPromo = data.phase?.type == PhaseType.PROMO.code
        )
    }
}
