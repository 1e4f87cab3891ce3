/*
 * Lists period units by lowercase code; parse needs an exact, case-sensitive match, so null or
 * "Days" both give UNKNOWN.
 */
package com.talnemex.v3.items

enum class PeriodUnit(val code: String) {
    DAYS("days"),
    MONTHS("months"),
    YEARS("years"),
    HOURS("hours"),
    MINUTES("minutes"),
    UNLIMITED("unlimited"),
    UNKNOWN("");

    companion object {
        fun parse(code: String?) = code?.let { PeriodUnit.values().find { it.code == code } } ?: PeriodUnit.UNKNOWN
    }
}
