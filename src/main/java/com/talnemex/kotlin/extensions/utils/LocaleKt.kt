/*
 * Converts between a Locale and its BCP 47 language tag string.
 */
package com.talnemex.kotlin.extensions.utils

import java.util.Locale

inline val Locale.tag: String
    get() = toLanguageTag()

fun createLocaleFromTag(tag: String): Locale {
    return Locale.forLanguageTag(tag)
}
