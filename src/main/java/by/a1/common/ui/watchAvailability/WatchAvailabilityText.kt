/*
 * Turns an availability state into a display warning, resolving its text from resources.
 * NotReleased, and ReadyToWatch with access-time text, give Common warnings; geo, platform,
 * unavailable and unpaid-subscription states give Critical ones; any other state, and ReadyToWatch
 * without text, give Empty.
 */
package by.a1.common.ui.watchAvailability

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.content.accessability.AccessTimeInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import java.text.SimpleDateFormat
import java.util.Locale

fun WatchAvailabilityState.warningText(resources: Resources): AvailabilityWarning {
    return when (this) {
        is WatchAvailabilityState.NotReleased -> {
            // A new formatter on each call, in the device's default locale, shows the day and full
            // month name without a year, e.g. "5 March" in English.
            val dateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
            val warning = resources.getString(R.string.will_be_released_at, dateFormat.format(releaseDate))
            AvailabilityWarning.Common(warningText = warning)
        }
        is WatchAvailabilityState.RestrictedByGeo -> {
            val warning = resources.getString(R.string.unavailable_in_your_country)
            AvailabilityWarning.Critical(warningText = warning)
        }
        is WatchAvailabilityState.ReadyToWatch -> {
            accessTimeInfo.text(resources)?.let {
                AvailabilityWarning.Common(warningText = it)
            } ?: AvailabilityWarning.Empty
        }
        is WatchAvailabilityState.RestrictedForPlatform -> {
            // joinToString separates platforms with ", ", so two platforms appear as "A, B" in the
            // message.
            val warning = resources.getString(R.string.content_available_on, platforms.joinToString())
            AvailabilityWarning.Critical(warningText = warning)
        }
        is WatchAvailabilityState.Unavailable -> {
            // A message carried by the state takes precedence over the generic text.
            val warning = message ?: resources.getString(R.string.content_unavailable)
            AvailabilityWarning.Critical(warningText = warning)
        }
        is WatchAvailabilityState.UnpaidSubscription -> {
            val warning = resources.getString(R.string.hold_subscription_label)
            AvailabilityWarning.Critical(warningText = warning)
        }
        else -> AvailabilityWarning.Empty
    }
}

fun AccessTimeInfo.text(resources: Resources): String? {
    // Text comes only from Present info with a non-null availableForDuration; Present without a
    // duration and every other AccessTimeInfo give null, which warningText turns into Empty.
    return if (this is AccessTimeInfo.Present && availableForDuration != null) {
        getPurchaseInfoText(resources)
    } else {
        null
    }
}
