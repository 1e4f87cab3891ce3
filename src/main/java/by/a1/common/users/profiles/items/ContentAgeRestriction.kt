/*
 * Maps restriction codes to enum values and back, and turns each value into a localized display
 * string.
 */
package by.a1.common.users.profiles.items

import android.content.Context

import by.a1.common.R

import java.io.Serializable

enum class ContentAgeRestriction(val code: String) : Serializable {
    LITTLE_KIDS("little_kids"),
    OLDER_KIDS("older_kids"),
    TEENS("teens"),
    ADULT("adult");

    /**
     * Returns null without a context; otherwise each of the four constants maps to its own string
     * resource.
     */
    fun getDisplayString(context: Context?): String? {
        return when {
            context == null -> null
            this == LITTLE_KIDS -> context.getString(R.string.little_kids_restriction)
            this == OLDER_KIDS -> context.getString(R.string.older_kids_restriction)
            this == TEENS -> context.getString(R.string.teens_restriction)
            this == ADULT -> context.getString(R.string.adult_restriction)
            else -> null
        }
    }

    companion object {
        fun parse(text: String?): ContentAgeRestriction? {
            if (text == null) {
                return null
            }
            // The match on code is exact and case-sensitive, so unknown text such as "Adult"
            // yields null.
            return values().find { it.code == text }
        }
    }
}
