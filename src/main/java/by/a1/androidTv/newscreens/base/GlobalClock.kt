/*
 * Draws a date-and-time label in the top-end corner of the enclosing Box, using time from the
 * shared Ntp instance rather than the device clock. The text is formatted with the default locale,
 * gets its first letter titlecased, and is held in Compose state. A coroutine tied to the locale
 * sleeps until each minute boundary and then rewrites that state, which recomposes the label.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.tv.material3.MaterialTheme
import by.a1.common.helpers.time.Ntp
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowB0
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.modifier.dropShadowIfFocused
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun BoxScope.GlobalClock() {
    val context = LocalContext.current
    val locale = Locale.getDefault()
    // Keyed on locale so the formatter is rebuilt only when the default locale differs on
    // recomposition.
    val sdf = remember(locale) { SimpleDateFormat("EE, d MMMM, HH:mm", locale) }
    // Computed once at first composition so the label shows a time immediately, before the
    // effect's first tick.
    var text by remember { mutableStateOf(sdf.format(Date(Ntp.getOrCreate(context).getCurrentTime())).capitalized(locale)) }
    LaunchedEffect(locale) {
        val ntp = Ntp.getOrCreate(context)
        // Wait until the start of the next minute before refreshing the text
        delay(60000L - ntp.getCurrentTime() % 60000L)

        while (true) {
            text = sdf.format(Date(ntp.getCurrentTime())).capitalized(locale)
            // The delay is recomputed after each update so it stays aligned to the minute
            // boundary; at 12:00:45.000 the remainder is 45000, so the delay is 15000 ms.
            delay(60000L - ntp.getCurrentTime() % 60000L)
        }
    }

    val shape = MaterialTheme.shapes.large
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(
                horizontal = NewDimens.dp48Alias.dp,
                vertical = NewDimens.dp28Alias.dp
            )
            .zIndex(10f)
            .dropShadowIfFocused(
                enabled = true,
                shape = shape,
                color = paletteLowB0
            )
            .background(paletteLowR.copy(alpha = .8f), shape)
            .padding(
                horizontal = NewDimens.dp12.dp,
                vertical = NewDimens.dp4.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Only the first character changes, so "mon, 5 may" becomes "Mon, 5 may"; a start that is already
 * uppercase is kept.
 */
private fun String.capitalized(locale: Locale): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
