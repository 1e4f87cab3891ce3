/*
 * Draws the circle-clipped expand-filters button at index 0 of the filter row, styled by focus and
 * by whether filter groups exist. When the row is focused with index 0 current, it gets the
 * gradient background and a white icon. Otherwise the card background is used, with an
 * action-colored border and icon when groups exist, or a dimmed white border and light purple icon
 * when they don't.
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
internal fun LazyItemScope.ExpandFilterItem(
    isFocused: Boolean,
    currentFilterIndex: Int,
    itemHeight: Dp,
    filtersHasGroups: Boolean
) {
    // Only index 0 counts, so a focused row whose current index is on another item leaves this
    // button in its idle style.
    val isTopAlignedAtFocusFilter =
        isFocused && currentFilterIndex == 0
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
                            if (filtersHasGroups) {
                                colorResource(id = R.color.action_v3)
                            } else {
                                colorResource(id = R.color.white_v3).copy(alpha = 0.38F)
                            },
                            CircleShape
                        )
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_expand_filters),
            contentDescription = null,
            modifier = Modifier
                .padding(Dimens.dimen6dp)
                .fillMaxSize(),
            colorFilter = ColorFilter.tint(
                color = colorResource(
                    id = if (isTopAlignedAtFocusFilter) R.color.white_v3 else when {
                        filtersHasGroups -> R.color.action_v3
                        else -> R.color.light_purple_v3
                    }
                )
            )
        )
    }
}
