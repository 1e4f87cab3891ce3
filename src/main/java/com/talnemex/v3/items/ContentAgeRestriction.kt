/*
 * Maps age-restriction codes to enum constants and turns each constant into a localized label from
 * string resources.
 */
package com.talnemex.v3.items

import android.content.Context
import by.a1.common.R

enum class ContentAgeRestriction(val code: String) {
    LITTLE_KIDS("little_kids"), OLDER_KIDS("older_kids"), TEENS("teens"), ADULT("adult");

    /**
     * A null Context gives a null label, so callers must handle a missing string.
     */
    fun getDisplayString(context: Context?): String? {
        if (context == null){
            return null
        }
        when {
            this == LITTLE_KIDS -> return context.getString(R.string.little_kids_restriction)
            this == OLDER_KIDS -> return context.getString(R.string.older_kids_restriction)
            this == TEENS -> return context.getString(R.string.teens_restriction)
            this == ADULT -> return context.getString(R.string.adult_restriction)
            else -> return null
        }
    }

    companion object {
        fun parse(text: String?): ContentAgeRestriction? {
            text ?: return null
            // The match is exact and case-sensitive, so "teens" gives TEENS, while "Teens" or an
            // unknown code gives null.
            return enumValues<ContentAgeRestriction>().firstOrNull { it.code == text }
        }
    }
}
