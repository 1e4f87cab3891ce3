/*
 * Wraps content in the app's TV Material theme: it publishes baseScale and densityScale as
 * composition locals, then applies the dark color scheme, shapes and typography scaled by
 * baseScale.
 */
package by.a1.uikit.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme
import by.a1.uikit.helper.LocalDensityScale

/**
 * Only primary and error are set; the other roles keep darkColorScheme's defaults.
 */
private val colorScheme: ColorScheme = darkColorScheme(
    primary = color8B79FB,
    error = colorB23746,
)

@Composable
fun VokaTheme(
    baseScale: Float,
    densityScale: Float,
    content: @Composable () -> Unit,
) {
    // Keyed on baseScale, so the typography is rebuilt only when that value changes.
    val typography = remember(baseScale) { TvTypography.scaledBy(baseScale) }

    CompositionLocalProvider(
        baseScaleLocal provides baseScale,
        LocalDensityScale provides densityScale,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = shapes,
            typography = typography,
            content = content,
        )
    }
}
