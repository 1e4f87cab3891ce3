/*
 * Builds a Compose TextStyle in which size, line height, weight, font family and color each have a
 * default, so callers override only what differs.
 */
package by.a1.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import by.a1.common.R

/**
 * The defaults read resources during composition, so this must be called from a composable.
 * dimensionResource returns Dp, and .value.sp reuses the raw number, so a 14dp dimen becomes 14sp
 * and system font scaling then applies.
 */
@Composable
fun customTextStyle(
    fontSize: TextUnit = dimensionResource(
        id = R.dimen.text_small
    ).value.sp,
    lineHeight: TextUnit = dimensionResource(
        id = R.dimen.text_small_line_height
    ).value.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    fontFamily: FontFamily = FontFamily(Font(R.font.nunito_sans_regular)),
    color: Color = Color.White
) = TextStyle(
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    lineHeight = lineHeight
)
