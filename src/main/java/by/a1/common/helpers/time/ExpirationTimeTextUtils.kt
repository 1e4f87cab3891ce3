/*
 * Turns a remaining time in milliseconds into display text. splitDuration reduces the time to one
 * number in days, hours or minutes. The formatting methods then pick a string or plural resource
 * for that unit, and useAlternativeName selects a second set of resources.
 */
package by.a1.common.helpers.time

import android.content.res.Resources

import by.a1.common.R

import java.util.concurrent.TimeUnit

object ExpirationTimeTextUtils {

    private val hoursPerDay = TimeUnit.DAYS.toHours(1)
    private val minutesPerHour = TimeUnit.HOURS.toMinutes(1)

    // Partial hours are rounded up; days are used above one day, hours above one hour, else minutes.
    fun splitDuration(durationMillis: Long): Pair<Long, TimeUnit> {
        // toDays and toHours truncate, so the rounding up is done by hand below.
        var durationDay = TimeUnit.MILLISECONDS.toDays(durationMillis)
        var durationHours = TimeUnit.MILLISECONDS.toHours(durationMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis)
        // Minutes past the last whole hour; 90 minutes gives 30.
        val leftMinutes = minutes - minutesPerHour * durationHours

        if (leftMinutes > 0) {
            durationHours += 1
        }

        // Hours left over beyond whole days add a day.
        if (durationHours > hoursPerDay * durationDay) {
            durationDay += 1
        }

        return when {
            // Example: 90 minutes gives hours 2 and days 1, which fails this test because 2 is not
            // above 24, and matches the next one as (2, HOURS). 25 hours gives days 2 and (2,
            // DAYS).
            durationDay > 0 && durationHours > hoursPerDay -> durationDay to TimeUnit.DAYS
            // Strictly above 60 minutes, so exactly one hour yields (60, MINUTES).
            durationHours > 0 && minutes > minutesPerHour -> durationHours to TimeUnit.HOURS
            else -> minutes to TimeUnit.MINUTES
        }
    }

    fun formatExpirationTime(resources: Resources, expirationTimeMillis: Long, useAlternativeName: Boolean): String {
        val currentTimeMillis = System.currentTimeMillis()
        val durationMillis = expirationTimeMillis - currentTimeMillis
        // Negative durations also pass through here: toDays and toHours truncate toward zero, so
        // the result is in minutes.
        val (time, units) = splitDuration(durationMillis)

        // A time already past, or the alternative flag, always gives the K0 string, whatever the
        // unit.
        return if (durationMillis < 0 || useAlternativeName) {
            resources.getString(R.string.K0)
        } else {
            when (units) {
                TimeUnit.DAYS -> resources.getString(R.string.Y, time)
                TimeUnit.HOURS -> resources.getString(R.string.d1, time)
                else -> resources.getString(R.string.F1, time)
            }
        }
    }

    fun formatExpirationCount(
        resources: Resources,
        durationMillis: Long,
        useAlternativeName: Boolean = false,
    ): Pair<Long, String> {
        val (time, idResIs) = pluralResIdFor(durationMillis, useAlternativeName)
        // The count, cast to Int, chooses the plural form; the number itself is returned so the
        // caller can render it.
        return time to resources.getQuantityString(idResIs, time.toInt())
    }

    fun pluralResIdFor(durationMillis: Long, useAlternativeName: Boolean): Pair<Long, Int> {
        val (time, units) = splitDuration(durationMillis)

        return when (units) {
            // The unit chooses the plural group and the flag chooses the alternative variant
            // within it.
            TimeUnit.DAYS -> time to (if (useAlternativeName) R.plurals.b else R.plurals.a)
            TimeUnit.HOURS -> time to (if (useAlternativeName) R.plurals.e else R.plurals.d)
            else -> time to (if (useAlternativeName) R.plurals.h else R.plurals.g)
        }
    }
}
