/*
 * Parses and formats dd.MM.yyyy strings with one shared pattern, and parse returns null for null
 * or empty input.
 */
package com.talnemex.smartphone.screens.searchByDate

import java.text.SimpleDateFormat
import java.util.Date

object FilterDateUtils {
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy")

    fun parse(dateStr: String?): Date? = dateStr?.let {
        if (0 < it.length) dateFormat.parse(it)
        else null
    }

    fun format(date: Date): String = dateFormat.format(date)
}
