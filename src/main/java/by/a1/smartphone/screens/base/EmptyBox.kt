/*
 * Draws an empty-state placeholder inside a parent Box: an image above or beside a title, plus an
 * optional slot for extra content. One text style is built once and shared by both layouts. The
 * type parameter chooses between a centred vertical column and a horizontal row.
 */
package by.a1.smartphone.screens.base

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import by.a1.common.R
import by.a1.common.composable.Dimens

/**
 * Being a BoxScope extension, this can only be called inside a Box, because align() comes from
 * that scope. Every parameter except title has a default.
 */
@Composable
fun BoxScope.EmptyBox(
    modifier: Modifier = Modifier,
    width: Dp = Dimens.dimen170dp,
    aspectRatio: Float = 16f / 9f,
    color: Color = colorResource(R.color.light_purple_v3),
    fontSize: TextUnit = 20.sp,
    type: EmptyBoxType = EmptyBoxType.VERTICAL,
    scale: ContentScale = ContentScale.Fit,
    title: String,
    @DrawableRes imageRes: Int = R.drawable.img_muvic_nedoymenie,
    columnContent: (@Composable ColumnScope.() -> Unit)? = null,
    rowContent: (@Composable RowScope.() -> Unit)? = null
) {
    // lineHeight equals fontSize, so at the default 20.sp each line is 20.sp tall with no extra
    // leading. Colour, size and weight override the theme's h6 style from material, while Text
    // comes from material3.
    val textStyle = MaterialTheme.typography.h6.copy(
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
        lineHeight = fontSize
    )
    // Only the slot that matches the layout is used: columnContent for VERTICAL, rowContent for
    // HORIZONTAL. The other slot is ignored.
    when (type) {
        EmptyBoxType.VERTICAL -> {
            // The caller's modifier comes first, then align and fillMaxWidth are appended, so the
            // box always spans the parent's full width.
            Box(
                modifier = modifier.align(Alignment.Center).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Image height follows from width and ratio: at 16f / 9f, a width of 160dp
                    // gives a height of 90dp. contentScale sets how the drawable fits that box.
                    Image(
                        painter = painterResource(imageRes),
                        contentDescription = "muvic",
                        modifier = Modifier
                            .width(width)
                            .aspectRatio(ratio = aspectRatio),
                        contentScale = scale
                    )
                    Text(
                        text = title,
                        style = textStyle,
                        textAlign = TextAlign.Center
                    )
                    columnContent?.invoke(this)
                }
            }
        }

        EmptyBoxType.HORIZONTAL -> {
            // The box is aligned CenterStart in its parent, but contentAlignment Center still
            // centres the row across the full width.
            Box(
                modifier = modifier.align(Alignment.CenterStart).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(imageRes),
                        contentDescription = "muvic",
                        modifier = Modifier
                            .width(width)
                            .aspectRatio(ratio = aspectRatio),
                        contentScale = scale
                    )
                    Text(
                        text = title,
                        style = textStyle,
                        textAlign = TextAlign.Start
                    )
                    // Slot content is placed after the title and spaced by the same gap as the
                    // other children.
                    rowContent?.invoke(this)
                }
            }
        }
    }
}
