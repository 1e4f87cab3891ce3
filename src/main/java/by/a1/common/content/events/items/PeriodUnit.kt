/*
 * Enumerates period units, each tied to a string code used to parse DTO values.
 */
package by.a1.common.content.events.items

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
enum class PeriodUnit(val code: String): Parcelable {
    DAYS("days"),
    MONTHS("months"),
    YEARS("years"),
    HOURS("hours"),
    MINUTES("minutes"),
    UNLIMITED("unlimited"),
    UNKNOWN("");

    companion object {
        /**
         * Null, or any code with no exact case-sensitive match, maps to UNKNOWN.
         */
        fun parse(code: String?): PeriodUnit {
            if (code == null) return UNKNOWN
            return values().find { it.code == code } ?: UNKNOWN
        }
    }
}
