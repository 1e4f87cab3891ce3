/*
 * Provides a DateFormat through composition; it has no default, so reading it outside a provider
 * throws.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import java.text.DateFormat

val LocalDateFormatProvider: ProvidableCompositionLocal<DateFormat> =
    compositionLocalOf {
        error("CompositionLocal LocalDateFormat not present")
    }
