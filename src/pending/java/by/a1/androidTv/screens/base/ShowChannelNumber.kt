/*
 * Overlays a channel-number badge in the top-end corner of the enclosing Box and raises it above
 * its siblings with zIndex. The modifier order matters. The outer padding runs first, so
 * drawBehind and background both work on the badge's own bounds. drawBehind paints a rounded
 * outline rect slightly larger than the badge, and the semi-transparent background is then painted
 * over it. The inner padding comes last, so it only spaces the text inside the filled area.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import by.a1.androidTv.R
import by.a1.common.composable.Dimens
import by.a1.common.utils.getOnBackgroundHigh

@Composable
fun BoxScope.ShowChannelNumber(number: String, hidden: Boolean) {
    // When the number is empty or hidden, nothing is composed, so the caller's Box gets no badge
    // at all rather than an empty one.
    if (number.isEmpty() || hidden) return
    // The resolved color is the key for remember, so the draw lambda is only rebuilt when this
    // color changes.
    val color = colorResource(R.color.menu_delimetr_color)
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(Dimens.dimen24dp)
            .zIndex(10f)
            // Outline drawn slightly outside the box bounds
            .drawBehind(remember(color) {
                {
                    // The rect grows by pixSize on each axis, half on each side. At density 2,
                    // pixSize is 1.4 px, so a 100x40 px badge gets a 101.4x41.4 rect drawn from
                    // (-0.7,-0.7). That leaves a 0.7 px rim past every edge.
                    val pixSize = 0.7.dp.toPx()
                    val width = this.size.width + pixSize
                    val height = this.size.height + pixSize
                    // The radius is Dimens.dimen9dp rather than the fill's dimen8dp, so the
                    // corners follow the enlarged rect. The 0.8-alpha background is drawn on top,
                    // and only the protruding rim shows at full strength.
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(
                            x = -pixSize / 2,
                            y = -pixSize / 2
                        ),
                        size = Size(
                            width, height
                        ),
                        cornerRadius = CornerRadius(Dimens.dimen9dp.toPx()),
                    )
                }
            })
            .background(
                shape = RoundedCornerShape(Dimens.dimen8dp),
                color = colorResource(R.color.input_background_v3).copy(alpha = 0.8f)
            )
            .padding(horizontal = Dimens.dimen12dp, vertical = Dimens.dimen4dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = number,
            color = MaterialTheme.colors.getOnBackgroundHigh(),
            style = MaterialTheme.typography.h5
        )
    }

}
