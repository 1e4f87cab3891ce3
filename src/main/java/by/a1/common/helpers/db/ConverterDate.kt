/*
 * Converts nullable Date values to and from epoch milliseconds, passing null through unchanged.
 */
package by.a1.common.helpers.db

import java.util.Date

object ConverterDate {
    fun toMillis(date: Date?): Long? {
        return date?.time
    }

    fun fromMillis(l: Long?): Date? {
        return l?.let { Date(it) }
    }
}
