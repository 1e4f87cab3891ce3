/*
 * Builds the localized status line for a subscription, or returns null when access is not granted
 * or no date applies.
 */
package by.a1.common.payments

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.kotlin.extensions.view.getFormattedString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun SubscriptionItem.getStatusText(requested: Boolean = false) = when {
    // An inactive subscription that still grants access shows only its expiry date. Without an
    // expiry date it falls through to the last branch and gives null.
    !isActive && isAccessGranted && expiresAt != null -> {
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(expiresAt)
        TvApplication.instance.getFormattedString(R.string.valid_until, date)
    }

    isActive && isAccessGranted -> {
        val (strId, date) = if (autoRenewable) {
            val text = if (requested)
                R.string.renews_at_requested
            else
                R.string.renews_at
            // Auto-renewing subscriptions prefer renewAt and fall back to expiresAt; the requested
            // flag only chooses the wording.
            text to (renewAt ?: expiresAt)
        } else {
            R.string.valid_until to expiresAt
        }
        // When neither date is set, the result is null.
        date?.let {
            val dateFormatted = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(it)
            TvApplication.instance.getFormattedString(strId, dateFormatted)
        }
    }

    else -> null
}
