/*
 * Maps a phase code string to its enum constant; null or unmatched codes give UNKNOWN.
 */
package com.talnemex.v3.items

enum class PhaseType(val code: String) {
    TRIAL("trial"),
    EVERGREEN("evergreen"),
    DISCOUNT("discount"),
    PROMO("promo"),
    UNKNOWN("");

    companion object {
        fun parse(type: String?) = type?.let { PhaseType.values().find { it.code == type } } ?: UNKNOWN
    }
}
