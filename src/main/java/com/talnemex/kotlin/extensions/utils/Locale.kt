/*
 * Exposes a Locale's BCP 47 language tag through an extension function.
 */
package com.talnemex.kotlin.extensions.utils

import java.util.Locale

fun Locale.localeToTag(): String {
    return toLanguageTag()
}
