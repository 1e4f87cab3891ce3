/*
 * Represents a subscription or promo duration as a count plus a unit, built from DTOs or as an
 * unlimited value. It converts that duration to a time span, to an analytics tag, and to localized
 * plural text read from the application's resources. The two public formatting paths share one
 * internal builder that picks short or long plural resources and decides whether to prefix the
 * number.
 */
package by.a1.common.content.events.items

import android.os.Parcelable
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.events.dto.PeriodDto
import by.a1.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PeriodItem(
    val value: Int,
    val unit: PeriodUnit
) : Serializable, Parcelable {

    companion object {
        fun fromDto(dto: PeriodDto): PeriodItem =
            PeriodItem(dto.value, PeriodUnit.parse(dto.unit))
        
        fun unlimited(): PeriodItem = PeriodItem(0, PeriodUnit.UNLIMITED)

        /**
         * Only FREE_ACCESS promos yield a period; any other promo type gives null.
         */
        fun fromPromoData(data: PromoInfoDto): PeriodItem? =
            if (data.promoType() == PromoInfoDto.PromoType.FREE_ACCESS) {
                PeriodItem(data.durationValue, PeriodUnit.parse(data.durationUnit))
            } else {
                null
            }
    }

    fun isUnlimited() = isUnlimited
    fun isOneDay() = isOneDay

    /**
     * Computed once at construction from the immutable fields.
     */
    private val isUnlimited = unit == PeriodUnit.UNLIMITED
    private val isOneDay = value == 1 && unit == PeriodUnit.DAYS

    /**
     * Days, hours and minutes convert at fixed rates; months and years are measured backward from
     * the current moment, so the result varies with the date and the default time zone. UNKNOWN
     * yields 0 and UNLIMITED yields Long.MAX_VALUE.
     */
    fun toTimeInterval(targetUnit: TimeUnit): Long =
        when (unit) {
            PeriodUnit.DAYS -> targetUnit.convert(value.toLong(), TimeUnit.DAYS)
            PeriodUnit.MONTHS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.MONTH, value)
            PeriodUnit.YEARS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.YEAR, value)
            PeriodUnit.HOURS -> targetUnit.convert(value.toLong(), TimeUnit.HOURS)
            PeriodUnit.MINUTES -> targetUnit.convert(value.toLong(), TimeUnit.MINUTES)
            PeriodUnit.UNLIMITED -> Long.MAX_VALUE
            else -> 0
        }

    /**
     * Converts an internal period to a string in an analytics-friendly format.
     * Format: [1_day, 3_month, 6_month, etc], unlimited, or unknown.
     */
    fun toAnalyticsString(): String =
        when (unit) {
            PeriodUnit.DAYS -> "${value}_day"
            PeriodUnit.MONTHS -> "${value}_month"
            PeriodUnit.YEARS -> "${value}_year"
            PeriodUnit.HOURS -> "${value}_hour"
            PeriodUnit.MINUTES -> "${value}_minute"
            PeriodUnit.UNLIMITED -> "unlimited"
            PeriodUnit.UNKNOWN -> "unknown"
        }

    /**
     * Steps the calendar back by the offset and returns the absolute distance to now; for example,
     * on 15 March of a non-leap year one month back lands on 15 February, giving 28 days.
     */
    private fun calculateIntervalByCalendarFieldOffset(timeUnit: TimeUnit, calendarUnit: Int, calendarUnitOffset: Int): Long {
        val newCalendar = Calendar.getInstance()
        val now = newCalendar.timeInMillis
        newCalendar.add(calendarUnit, -calendarUnitOffset)
        return timeUnit.convert(abs(now - newCalendar.timeInMillis), TimeUnit.MILLISECONDS)
    }

    /**
     * The always flag forces the long plural resources even when short units are configured; the
     * number is dropped when value is 1.
     */
    fun getFormatted(always: Boolean = false): String? = getFormattedInternal(false, always)

    fun getFormattedAlwaysKeepNumber(always: Boolean = false): String? = getFormattedInternal(true, always)

    private fun getFormattedInternal(alwaysKeepNumber: Boolean, alwaysUseTextString: Boolean = false): String? {
        val resources = TvApplication.instance.resources
        // Short resources apply only when the boolean resource is true and the caller did not
        // force text strings; UNLIMITED and UNKNOWN produce null either way.
        val formatted = if (resources.getBoolean(R.bool.use_short_period_units) && !alwaysUseTextString) {
            when (unit) {
                PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.period_days_short, value)
                PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.period_months_short, value)
                PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.period_years_short, value)
                PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.period_hours_short, value)
                PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.period_minutes_short, value)
                else -> null
            }
        } else {
            when (unit) {
                PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.period_days, value)
                PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.period_months, value)
                PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.period_years, value)
                PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.period_hours, value)
                PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.period_minutes, value)
                else -> null
            }
        }
        return formatted?.let {
            // For example, 3 DAYS gives "3 " plus the plural text, while 1 DAYS gives the plural
            // text alone unless alwaysKeepNumber is set.
            if (alwaysKeepNumber || value != 1) {
                "$value $it"
            } else {
                it
            }
        }
    }

    /**
     * Always uses the long plural resources regardless of the short-units setting, and omits the
     * number for a value of 1.
     */
    fun getFormattedForAccountSubscription(): String? = getFormattedInternalForAccountSubscription(false)

    private fun getFormattedInternalForAccountSubscription(alwaysKeepNumber: Boolean): String? {
        val resources = TvApplication.instance.resources
        return when (unit) {
            PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.period_days, value)
            PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.period_months, value)
            PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.period_years, value)
            PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.period_hours, value)
            PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.period_minutes, value)
            else -> null
        }?.let {
            if (alwaysKeepNumber || value != 1) "$value $it" else it
        }
    }
}
