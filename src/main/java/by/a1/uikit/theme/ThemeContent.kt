package by.a1.uikit.theme

import androidx.compose.runtime.Composable
import by.a1.uikit.helper.TvDensityConverter

/**
 * The TV app's theme. Text follows the ratio that TvDensityConverter set for the screen; sizes
 * follow the screen against the 960 x 540 dp it is laid out for, so 960 x 540 gives 1.
 */
@Composable
fun themeContent(minWidth: Float, minHeight: Float, content: @Composable () -> Unit) {
    val densityScale = minOf(minWidth / 960f, minHeight / 540f).takeIf { it > 0f } ?: 1f
    VokaTheme(TvDensityConverter.scaleFactor, densityScale, content)
}
