/*
 * Draws a fixed-width, circle-clipped button with a clear icon for the filter row, styled by
 * whether the row is focused with index 1 current. In that case the box gets the gradient
 * background and a white icon. Otherwise it gets the card background, a dimmed white border and a
 * light purple icon.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.R
import by.a1.common.composable.Dimens

@Composable
fun LazyItemScope.ClearFilterItem(
    isFocused: Boolean,
    currentFilterIndex: Int,
    itemHeight: Dp
) {
    // Index 1 is this item's place in the row, right after the expand item at index 0. Both
    // conditions are needed, so a focused row whose current index is elsewhere still draws the
    // idle style.
    val isTopAlignedAtFocusFilter =
        isFocused && currentFilterIndex == 1
    // Clipping to CircleShape before the background keeps the fill inside the rounded outline, and
    // the border reuses the same shape so stroke and fill line up.
    Box(
        modifier = Modifier
            .size(Dimens.dimen60dp, itemHeight)
            .clip(CircleShape)
            .then(
                if (isTopAlignedAtFocusFilter) {
                    Modifier
                        .background(gradientBrush())
                } else {
                    Modifier
                        .background(colorResource(id = R.color.background_card_more))
                        .border(
                            Dimens.defaultBorderStrokeWidth,
                            colorResource(id = R.color.white_v3).copy(alpha = 0.38F),
                            CircleShape
                        )
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The icon fills the box minus a uniform inset, and its tint follows the same focus test
        // as the background.
        Image(
            painter = painterResource(id = R.drawable.ic_clear),
            contentDescription = null,
            modifier = Modifier
                .padding(Dimens.dimen6dp)
                .fillMaxSize(),
            colorFilter = ColorFilter.tint(
                color = colorResource(
                    id = if (isTopAlignedAtFocusFilter) R.color.white_v3 else R.color.light_purple_v3
                )
            ),
        )
    }
}
