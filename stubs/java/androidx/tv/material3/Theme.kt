// Stand-in for androidx.tv:tv-material (no registry serves it): the theme members that the TV code
// calls, handed on to Compose Material 3, so tv and material3 components read one theme.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.graphics.Color

typealias MaterialTheme = androidx.compose.material3.MaterialTheme
typealias ColorScheme = androidx.compose.material3.ColorScheme
typealias Typography = androidx.compose.material3.Typography
typealias Shapes = androidx.compose.material3.Shapes

@RequiresOptIn
annotation class ExperimentalTvMaterial3Api

val LocalContentColor: ProvidableCompositionLocal<Color> = androidx.compose.material3.LocalContentColor

fun darkColorScheme(primary: Color, error: Color): ColorScheme =
    androidx.compose.material3.darkColorScheme(primary = primary, error = error)

@Composable
fun MaterialTheme(
    colorScheme: ColorScheme,
    shapes: Shapes,
    typography: Typography,
    content: @Composable () -> Unit,
) = androidx.compose.material3.MaterialTheme(colorScheme, shapes, typography, content)
