/*
 * Defines the shared text styling for the TV theme: a sixteen-face font family, a fixed Typography
 * built on it, and helpers that resize text styles. Sizes are scaled in one of two ways:
 * explicitly, by passing a factor to scaled or scaledBy, or from composition, where withBaseSize
 * reads the factor from baseScaleLocal. Each helper multiplies font size and line height by the
 * same factor. Since every TvTypography style has equal size and line height, that one-to-one
 * ratio survives any scaling.
 */
package by.a1.uikit.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Typography

import by.a1.uikit.R

/**
 * A factor of 1 leaves nominal sizes unchanged, and it is what baseScaleLocal yields when no
 * provider sets a value.
 */
internal fun defaultBaseScale(): Float = 1f

/**
 * Being a static local, changing the provided value recomposes the whole subtree under the
 * provider rather than only the places that read it.
 */
@Suppress("CompositionLocalNaming")
internal val baseScaleLocal = staticCompositionLocalOf { defaultBaseScale() }

/**
 * Eight weights, each in normal and italic, so every weight and style pair requested here maps to
 * its own font resource; TvTypography itself only asks for upright Bold, Medium and Normal.
 */
private val fontFamily = FontFamily(
    Font(R.font.extra_light, weight = FontWeight.ExtraLight, style = FontStyle.Normal),
    Font(R.font.extra_light_italic, weight = FontWeight.ExtraLight, style = FontStyle.Italic),
    Font(R.font.light, weight = FontWeight.Light, style = FontStyle.Normal),
    Font(R.font.light_italic, weight = FontWeight.Light, style = FontStyle.Italic),
    Font(R.font.regular, weight = FontWeight.Normal, style = FontStyle.Normal),
    Font(R.font.italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(R.font.medium, weight = FontWeight.Medium, style = FontStyle.Normal),
    Font(R.font.medium_italic, weight = FontWeight.Medium, style = FontStyle.Italic),
    Font(R.font.semi_bold, weight = FontWeight.SemiBold, style = FontStyle.Normal),
    Font(R.font.semi_bold_italic, weight = FontWeight.SemiBold, style = FontStyle.Italic),
    Font(R.font.bold, weight = FontWeight.Bold, style = FontStyle.Normal),
    Font(R.font.bold_italic, weight = FontWeight.Bold, style = FontStyle.Italic),
    Font(R.font.extra_bold, weight = FontWeight.ExtraBold, style = FontStyle.Normal),
    Font(R.font.extra_bold_italic, weight = FontWeight.ExtraBold, style = FontStyle.Italic),
    Font(R.font.black, weight = FontWeight.Black, style = FontStyle.Normal),
    Font(R.font.black_italic, weight = FontWeight.Black, style = FontStyle.Italic),
)

/**
 * Within each group, the Large, Medium and Small styles step down in size and go Bold, Medium and
 * Normal. Every line height equals its font size; for example, bodySmall is 20.sp on 20.sp. The
 * title styles repeat the headline sizes exactly, and all styles share one color and the family
 * above.
 */
val TvTypography = Typography(
    displayLarge = TextStyle(
        color = paletteLowI,
        fontSize = 40.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 40.sp,
    ),
    displayMedium = TextStyle(
        color = paletteLowI,
        fontSize = 36.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 36.sp,
    ),
    displaySmall = TextStyle(
        color = paletteLowI,
        fontSize = 32.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 32.sp,
    ),
    headlineLarge = TextStyle(
        color = paletteLowI,
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 32.sp,
    ),
    headlineMedium = TextStyle(
        color = paletteLowI,
        fontSize = 28.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 28.sp,
    ),
    headlineSmall = TextStyle(
        color = paletteLowI,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    titleLarge = TextStyle(
        color = paletteLowI,
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 32.sp,
    ),
    titleMedium = TextStyle(
        color = paletteLowI,
        fontSize = 28.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 28.sp,
    ),
    titleSmall = TextStyle(
        color = paletteLowI,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    bodyLarge = TextStyle(
        color = paletteLowI,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 28.sp,
    ),
    bodyMedium = TextStyle(
        color = paletteLowI,
        fontSize = 24.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    bodySmall = TextStyle(
        color = paletteLowI,
        fontSize = 20.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 20.sp,
    ),
    labelLarge = TextStyle(
        color = paletteLowI,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    labelMedium = TextStyle(
        color = paletteLowI,
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 20.sp,
    ),
    labelSmall = TextStyle(
        color = paletteLowI,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 16.sp,
    ),
)

/**
 * Only size and line height change, and both are multiplied by the same factor while every other
 * attribute is copied as is; at scale 1.5, bodySmall's 20.sp becomes 30.sp on 30.sp.
 */
fun TextStyle.scaled(scale: Float): TextStyle = copy(
    fontSize = fontSize * scale,
    lineHeight = lineHeight * scale,
)

/**
 * Runs scaled over all fifteen styles, so a factor of 1 gives back equal sizes; any slot left out
 * of this list would keep its unscaled size.
 */
fun Typography.scaledBy(scale: Float): Typography = copy(
    displayLarge = displayLarge.scaled(scale),
    displayMedium = displayMedium.scaled(scale),
    displaySmall = displaySmall.scaled(scale),
    headlineLarge = headlineLarge.scaled(scale),
    headlineMedium = headlineMedium.scaled(scale),
    headlineSmall = headlineSmall.scaled(scale),
    titleLarge = titleLarge.scaled(scale),
    titleMedium = titleMedium.scaled(scale),
    titleSmall = titleSmall.scaled(scale),
    labelLarge = labelLarge.scaled(scale),
    labelMedium = labelMedium.scaled(scale),
    labelSmall = labelSmall.scaled(scale),
    bodyLarge = bodyLarge.scaled(scale),
    bodyMedium = bodyMedium.scaled(scale),
    bodySmall = bodySmall.scaled(scale),
)

/**
 * Задаёт размер шрифта и высоту строки равными [baseSize], умноженному на [baseScaleLocal].
 *
 * @param baseSize nominal size for scale = 1
 */
@Composable
fun TextStyle.withBaseSize(baseSize: TextUnit): TextStyle {
    // Reading the local makes the result depend on composition, so a provider that changes the
    // scale recomposes callers with new sizes; without a provider the factor is 1.
    val scale = baseScaleLocal.current
    // The receiver's own size and line height are dropped and both become baseSize times scale, so
    // 20.sp at scale 1.5 gives 30.sp for each.
    return copy(
        fontSize = baseSize * scale,
        lineHeight = baseSize * scale
    )
}
