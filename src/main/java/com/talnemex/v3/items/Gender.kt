/*
 * Maps gender codes from text to enum values and gives each value a localized label from string
 * resources.
 */
package com.talnemex.v3.items

import android.content.Context

import by.a1.common.R

enum class Gender(val code: String) {
    FEMALE("female"),
    MALE("male");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null or unknown text gives null.
         */
        fun parse(text: String?): Gender? = text?.let { v -> values().find { it.code == v } }
    }

    fun getDisplayString(context: Context?): String? = when {
        // Without a context no label can be loaded, so the result is null.
        context == null -> null
        this == FEMALE -> context.getString(R.string.female)
        this == MALE -> context.getString(R.string.male)
        else -> null
    }
}
