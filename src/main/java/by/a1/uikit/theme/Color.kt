/*
 * Declares the theme's fixed palette as internal Color constants and combines some of them into
 * gradient brushes. Each constant is built from a 32-bit ARGB literal, so the top byte is the
 * alpha, and most names echo their hex digits. Constants with Second, Third or Fourth suffixes
 * repeat the value of an earlier one but are separate vals, so editing one leaves the others
 * unchanged. The gradients are getter properties, so each read builds a new Brush. Theme.kt takes
 * its primary and error colors from this palette.
 */
package by.a1.uikit.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal val color8B79FB: Color = Color(0xFF8B79FB)
internal val color826FF5: Color = Color(0xFF826FF5)
internal val color9390A0: Color = Color(0xFF9390A0)
internal val colorB9AFDD: Color = Color(0xFFB9AFDD)
internal val colorB6B1CA: Color = Color(0xFFB6B1CA)
internal val colorD5CBFF: Color = Color(0xFFD5CBFF)
internal val colorA99BFF: Color = Color(0xFFA99BFF)
internal val color5A547B: Color = Color(0xFF5A547B)
internal val white: Color = Color(0xFFFFFFFF)
internal val black: Color = Color(0xFF000000)
internal val color0C081B: Color = Color(0xFF0C081B)
internal val color332962: Color = Color(0xFF332962)
internal val color150D46: Color = Color(0xFF150D46)
internal val color9891B7: Color = Color(0xFF9891B7)
internal val color4C418B: Color = Color(0xFF4C418B)
internal val color110341: Color = Color(0xFF110341)
/**
 * The leading byte 0x85 is alpha, 133 of 255 or about 52% opacity, over the same RGB as
 * color332962.
 */
internal val color85332962: Color = Color(0x85332962)
internal val color0D0723: Color = Color(0xFF0D0723)
internal val color5B5A71: Color = Color(0xFF5B5A71)
internal val color525C5185: Color = Color(0x525C5185)
/**
 * Holds the same value as color332962, and color332962Third below is another independent copy.
 */
internal val color332962Second: Color = Color(0xFF332962)
internal val color9EA4BC: Color = Color(0xFF9EA4BC)
internal val colorDDDFE7: Color = Color(0xFFDDDFE7)
internal val colorC7CAD8: Color = Color(0xFFC7CAD8)
internal val color17122C: Color = Color(0xFF17122C)
internal val colorCEC7FF: Color = Color(0xFFCEC7FF)

internal val color5A547BSecond: Color = Color(0xFF5A547B)
internal val color180F50: Color = Color(0xFF180F50)
internal val color362868: Color = Color(0xFF362868)
internal val color21193E: Color = Color(0xFF21193E)
internal val color17122CSecond: Color = Color(0xFF17122C)
internal val color21193ESecond: Color = Color(0xFF21193E)
internal val colorB23746: Color = Color(0xFFB23746)
internal val color70A90014: Color = Color(0x70A90014)
internal val color332962Third: Color = Color(0xFF332962)
internal val color5F30E5: Color = Color(0xFF5F30E5)
internal val color2E028C: Color = Color(0xFF2E028C)
internal val color562DCC: Color = Color(0xFF562DCC)
internal val color25046E: Color = Color(0xFF25046E)
internal val color13083D: Color = Color(0xFF13083D)
internal val color0A080E: Color = Color(0xFF0A080E)
internal val colorDB0B42: Color = Color(0xFFDB0B42)
internal val color750623: Color = Color(0xFF750623)
internal val color151231: Color = Color(0xFF151231)
internal val color4724AC: Color = Color(0xFF4724AC)
internal val color00001A: Color = Color(0xFF00001A)
/**
 * Alpha 0xB0 (176/255, about 69%) here versus 0xB3 (179/255, about 70%) on the next line; both are
 * black, and 0xB3000000 is repeated under three more names.
 */
internal val colorB0000000: Color = Color(0xB0000000)
internal val colorB3000000: Color = Color(0xB3000000)
internal val color0A0521: Color = Color(0xFF0A0521)
internal val colorB3000000Second: Color = Color(0xB3000000)
internal val color4602A5: Color = Color(0xFF4602A5)
internal val color090C5B: Color = Color(0xFF090C5B)

internal val color8379FB: Color = Color(0xFF8379FB)
internal val colorD4703FF9: Color = Color(0xD4703FF9)
internal val color261658: Color = Color(0xFF261658)
internal val colorB3000000Third: Color = Color(0xB3000000)
internal val color703FF9: Color = Color(0xFF703FF9)
internal val colorC2FF59A9: Color = Color(0xC2FF59A9)
internal val color7D3BFD8F: Color = Color(0x7D3BFD8F)
internal val colorA1FFC95C: Color = Color(0xA1FFC95C)
internal val color70332962: Color = Color(0x70332962)
internal val colorA6341616: Color = Color(0xA6341616)
internal val color851B1634: Color = Color(0x851B1634)
internal val color170C34: Color = Color(0xFF170C34)
internal val color140D27: Color = Color(0xFF140D27)
internal val color170746: Color = Color(0xFF170746)
internal val color4729A2: Color = Color(0xFF4729A2)
internal val color260768: Color = Color(0xFF260768)
internal val color321979: Color = Color(0xFF321979)
internal val color060018: Color = Color(0xFF060018)
internal val color4D29B3: Color = Color(0xFF4D29B3)
internal val color170055: Color = Color(0xFF170055)
internal val colorBD533ACE: Color = Color(0xBD533ACE)
internal val colorCC100530: Color = Color(0xCC100530)
internal val color33060018: Color = Color(0x33060018)
internal val color0A021F: Color = Color(0xFF0A021F)
internal val color080418: Color = Color(0xFF080418)
// Color(Long) only uses the lower 32 bits of these literals.
internal val color338B79FB: Color = Color(0xFF338B79FB)

/**
 * As with color338B79FB, only 0x339891B7 is kept, so alpha is 0x33 (51/255, 20%); the next line
 * keeps 0x1A9891B7, alpha 26/255, about 10%.
 */
internal val color339891B7: Color = Color(0xFF339891B7)
internal val color1A9891B7: Color = Color(0xFF1A9891B7)
internal val color09031F: Color = Color(0xFF09031F)
internal val colorB3000000Fourth: Color = Color(0xB3000000)
internal val colorE5210067: Color = Color(0xE5210067)
internal val color17122CThird: Color = Color(0xFF17122C)
internal val color997859EA: Color = Color(0x997859EA)
internal val color2E7859EA: Color = Color(0x2E7859EA)
/**
 * Alpha 0x00, so this color is fully transparent whatever its RGB digits.
 */
internal val color00090519: Color = Color(0x00090519)
internal val colorA80C0915: Color = Color(0xA80C0915)
internal val colorD09200: Color = Color(0xFFD09200)
internal val color245F30E5: Color = Color(0x245F30E5)

/**
 * Five evenly spaced stops at 0, 0.25, 0.5, 0.75 and 1 of the height; the last two are
 * transparent, so the lower half draws nothing and the accent fades out over the upper half.
 */
internal val fadingAccentGradient: Brush
    get() =
        Brush.verticalGradient(
            listOf(
                color321979,
                colorCC100530,
                color33060018,
                Color(Color.Transparent.value),
                Color(Color.Transparent.value),
            ),
        )

/**
 * Two stops, so the color blends linearly from color13083D at the top to color0A080E at the
 * bottom.
 */
internal val darkBackgroundGradient: Brush
    get() =
        Brush.verticalGradient(
            listOf(
                color13083D,
                color0A080E,
            ),
        )

internal val violetGradient: Brush
    get() =
        Brush.verticalGradient(
            listOf(
                color5F30E5,
                color2E028C,
            ),
        )

/**
 * Six evenly spaced stops at steps of 0.2: the first three are transparent, so the top 40% stays
 * clear and darkening starts there, reaching black at 80% alpha at the bottom.
 */
internal val bottomShadowGradient: Brush
    get() =
        Brush.verticalGradient(
            listOf(
                Color(Color.Transparent.value),
                Color(Color.Transparent.value),
                Color(Color.Transparent.value),
                color13083D.copy(alpha = 0.1f),
                color0A080E.copy(alpha = 0.6f),
                black.copy(alpha = 0.8f),
            ),
        )

/**
 * Four stops at 0, 1/3, 2/3 and 1, stepping from color170746 at the top to color0A080E at the
 * bottom.
 */
internal val deepBackgroundGradient: Brush
    get() =
        Brush.verticalGradient(
            colors =
                listOf(
                    color170746,
                    color170C34,
                    color140D27,
                    color0A080E,
                ),
        )

/**
 * Horizontal, so it runs left to right: opaque at the left edge, alpha 0xB2 at the quarter and
 * 0x72 at the half, alpha 0x07 at three quarters and fully transparent at the right edge.
 */
internal val sideFadeGradient: Brush
    get() =
        Brush.horizontalGradient(
            colors =
                listOf(
                    Color(0xFF0B0812),
                    Color(0xB20B0812),
                    Color(0x720B0812),
                    Color(0x07050CA8),
                    Color(0x00000000),
                ),
        )

/**
 * Starts at black with zero alpha, which draws as transparent, and ends opaque on color0A080E, so
 * the area darkens gradually from top to bottom.
 */
internal val blackFadeGradient: Brush
    get() =
        Brush.verticalGradient(
            colors =
                listOf(
                    black.copy(alpha = 0.0f),
                    color0A080E,
                ),
        )
