/*
 * Lists event states and maps each one to a drawable and a string resource, with yes/no checks for
 * callers; the two future states share resources and both count as future.
 */
package by.a1.common.content.events

import android.os.Parcelable
import androidx.annotation.StringRes
import by.a1.common.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable through Parcelize, so a value can be passed in a Bundle or an Intent.
 */
@Parcelize
enum class EventType : Parcelable {
    PAST,
    CATCHUP,
    CURRENT,
    FUTURE,
    FUTURE_WITH_REMINDER;

    /**
     * The when is exhaustive, so adding a constant fails to compile until it is given an icon.
     */
    fun iconRes(): Int {
        return when (this) {
            PAST -> R.drawable.j
            CATCHUP -> R.drawable.h
            FUTURE, FUTURE_WITH_REMINDER -> R.drawable.i
            CURRENT -> R.drawable.f
        }
    }

    @StringRes
    fun contentDescriptionRes(): Int {
        return when (this) {
            PAST -> R.string.D0
            CATCHUP -> R.string.A0
            FUTURE, FUTURE_WITH_REMINDER -> R.string.C0
            CURRENT -> R.string.B0
        }
    }

    fun isCatchup(): Boolean {
        return this == CATCHUP
    }

    fun isFuture(): Boolean {
        return this == FUTURE || this == FUTURE_WITH_REMINDER
    }

    fun isPast(): Boolean {
        return this == PAST
    }

    fun isCurrent(): Boolean {
        return this == CURRENT
    }

}
