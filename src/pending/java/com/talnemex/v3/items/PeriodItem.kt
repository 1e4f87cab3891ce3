/*
 * Holds a length of time as a count and a unit, built from free-access promo data, from a period
 * DTO or as an unlimited period. It turns that length into a duration in any TimeUnit or into a
 * localized label. Days, hours and minutes convert by fixed factors. Months and years measure the
 * real calendar span ending at the moment of the call, so their result depends on the current
 * date. Labels come from plural resources of the application instance, and the count is dropped
 * for a single unit unless the caller asks to keep it.
 */
package com.talnemex.v3.items

import android.content.res.Resources

import by.a1.common.TvApplication
import com.talnemex.lib.R
import by.a1.common.content.events.dto.PeriodDto
import com.talnemex.v3.dto.PromoInfoData

import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class PeriodItem(
    val value: Int,
    val unit: PeriodUnit
) : Serializable {

    companion object {
        /**
         * Only free-access promos yield a period; every other promo type gives null.
         */
        fun fromPromoData(data: PromoInfoData): PeriodItem? =
            if (data.promoType() == PromoInfoData.PromoType.FREE_ACCESS)
                PeriodItem(data.durationValue, PeriodUnit.parse(data.durationUnit))
            else
                null

        fun fromDto(dto: PeriodDto): PeriodItem = PeriodItem(dto.value, PeriodUnit.parse(dto.unit))

        /**
         * For this period isUnlimited is true, toTimeInterval gives Long.MAX_VALUE, and both label
         * methods give null.
         */
        fun unlimited(): PeriodItem = PeriodItem(value = 0, unit = PeriodUnit.UNLIMITED)
    }

    val isUnlimited: Boolean = unit == PeriodUnit.UNLIMITED
    val isOneDay: Boolean = value == 1 && unit == PeriodUnit.DAYS

    /**
     * Fixed units go through TimeUnit.convert, which truncates and saturates at the Long limits.
     * For example, 2 DAYS to HOURS gives 48. Units outside the listed branches give 0.
     */
    fun toTimeInterval(targetUnit: TimeUnit): Long = when (unit) {
        PeriodUnit.DAYS -> targetUnit.convert(value.toLong(), TimeUnit.DAYS)
        PeriodUnit.MONTHS -> calculateIntervalByCalendarFieldOffset(
            targetUnit,
            Calendar.MONTH,
            value
        )
        PeriodUnit.YEARS -> calculateIntervalByCalendarFieldOffset(
            targetUnit,
            Calendar.YEAR,
            value
        )
        PeriodUnit.HOURS -> targetUnit.convert(value.toLong(), TimeUnit.HOURS)
        PeriodUnit.MINUTES -> targetUnit.convert(value.toLong(), TimeUnit.MINUTES)
        PeriodUnit.UNLIMITED -> Long.MAX_VALUE
        else -> 0L
    }

    private fun calculateIntervalByCalendarFieldOffset(
        targetUnit: TimeUnit,
        field: Int,
        value: Int
    ): Long {
        // Length of the calendar period ending now, measured by stepping the calendar back
        val currentCalendar = Calendar.getInstance()
        val currentMillis = currentCalendar.timeInMillis
        // Calendar.add clamps the day of the month. For example, 1 month back from 15 March lands
        // on 15 February, which gives 28 days in a non-leap year. abs keeps the result
        // non-negative even for a negative value.
        currentCalendar.add(field, -value)
        return targetUnit.convert(abs(currentMillis - currentCalendar.timeInMillis), TimeUnit.MILLISECONDS)
    }

    /**
     * When keepNumber is false and the value is 1, only the plural word is returned. Otherwise the
     * count is prefixed, as in "3 " plus the months plural. The UNLIMITED unit and any other unit
     * not listed give null.
     */
    private fun getFormattedInternal(keepNumber: Boolean): String? {
        // The resources are read from the application singleton, so TvApplication.instance must
        // already be set when a label is requested.
        val resources: Resources = TvApplication.instance.resources
        val formatted = when (unit) {
            PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.days, value)
            PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.months, value)
            PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.years, value)
            PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.hour, value)
            PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.minute, value)
            else -> null
        }
        return if (formatted != null) {
            if (value == 1 && !keepNumber) formatted
            else "$value $formatted"
        } else {
            null
        }
    }

    fun getFormatted(): String? = getFormattedInternal(false)

    fun getFormattedAlwaysKeepNumber(): String? = getFormattedInternal(true)
}
