/*
 * Draws a horizontally scrolling filter bar from a read-only CollectionFiltersItem and sends every
 * tap to the caller through callbacks. The bar holds a leading inset, an optional group-filters
 * button with a badge, a clear button and one chip per quick filter. The clear button's width is
 * animated from whether any quick filter is selected. That animated value is read both by the list
 * item that sizes the button and by an effect that can scroll the list back to its start when the
 * button shows or hides.
 */
package com.talnemex.smartphone.composable.filters

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import com.talnemex.common.ColorRes
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.widgets.CardM3
import com.talnemex.smartphone.R
import com.talnemex.smartphone.composable.primitives.Chip
import kotlinx.coroutines.launch
import theme.AppColors

/**
 * The three callbacks are only invoked, never composed: the sliders button calls
 * onGroupFiltersClicked, the round close button calls onClearSelection, and each chip passes its
 * own Quick filter to onFilterClicked.
 */
@Composable
fun FiltersRow(
    modifier: Modifier = Modifier,
    state: CollectionFiltersItem,
    onGroupFiltersClicked: () -> Unit,
    onFilterClicked: (CollectionFilter.Quick) -> Unit,
    onClearSelection: () -> Unit
) {
    // With neither quick nor group filters nothing is emitted at all, not even the 12dp vertical
    // padding, so the bar takes no space.
    if (state.hasQuickFilters().not() && state.hasGroupFilters().not()) return

    Row(
        modifier = modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            val spacerWidth = 8.dp
            val lazyListState = rememberLazyListState()
            val buttonSize = 38.dp
            // The target is 38 + 8 = 46dp while a quick selection exists and 0dp otherwise; the
            // animation moves the value between the two over several frames.
            val clearButtonWidth by animateDpAsState(
                if (state.hasQuickSelection()) buttonSize + spacerWidth else 0.dp
            )
            // Keep the row scrolled to its start when the clear button appears or disappears
            LaunchedEffect(clearButtonWidth > 0.dp) {
                // The effect is keyed on a Boolean, so it restarts only when the width crosses
                // zero, not on every animation frame. Index 0 is the leading spacer, so index 1
                // with zero offset means the list sits exactly at the first button with the inset
                // scrolled away.
                if (
                    lazyListState.firstVisibleItemIndex == 1 &&
                    lazyListState.firstVisibleItemScrollOffset == 0
                ) {
                    // scrollToItem suspends, so it runs in a child of the effect's scope and is
                    // cancelled if the key flips again before it finishes.
                    launch { lazyListState.scrollToItem(0) }
                }
            }
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                state = lazyListState,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 16dp inset is always item 0, and the effect above scrolls back to it.
                item {
                    Spacer(modifier = Modifier.width(16.dp))
                }
                if (state.hasGroupFilters()) {
                    // A fixed key keeps this item's identity stable as the quick filter list
                    // changes around it.
                    item(key = "GroupFilters") {
                        // Fixing the width at button plus gap lets the badge sit inside the 38dp
                        // Box over the card's corner rather than widening the item.
                        Row(
                            modifier = Modifier.width(buttonSize + spacerWidth)
                        ) {
                            Box(
                                modifier = Modifier.width(buttonSize)
                            ) {
                                CardM3(
                                    modifier = Modifier
                                        .size(buttonSize)
                                        .aspectRatio(1F)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = rememberRipple(
                                                bounded = false,
                                                radius = 20.dp,
                                                color = colorResource(id = ColorRes.ripple)
                                            ),
                                            onClick = { onGroupFiltersClicked() }
                                        )
                                        .padding(2.dp)
                                        .align(Alignment.Center),
                                    shape = CircleShape,
                                    border = null,
                                    elevation = 0.dp,
                                    content = {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_sliders),
                                            contentDescription = null
                                        )
                                    }
                                )
                                // Counts selected options across all OptionsGroup filters,
                                // recomputed on each recomposition: groups with 2 and 1 selected
                                // options give a badge of "3". Quick filters do not count toward
                                // it.
                                val selectedCount = state.filters
                                    .filterIsInstance<CollectionFilter.OptionsGroup>()
                                    .sumOf { it.selectedOptions.size }
                                if (selectedCount > 0) {
                                    // clip comes before background so the badge fill is a circle,
                                    // and TopEnd places the 18dp badge on the 38dp button's upper
                                    // right.
                                    Box(
                                        modifier = Modifier
                                            .size(18.dp)
                                            .clip(CircleShape)
                                            .background(color = colorResource(id = AppColors.badgeBackground))
                                            .shadow(elevation = 20.dp)
                                            .align(Alignment.TopEnd)
                                    ) {
                                        Text(
                                            modifier = Modifier.align(Alignment.Center),
                                            text = "$selectedCount",
                                            fontSize = 10.sp,
                                            color = colorResource(id = AppColors.badgeText),
                                            style = MaterialTheme.typography.body2
                                        )
                                    }
                                }
                            }
                            Spacer(
                                modifier = Modifier
                                    .width(spacerWidth)
                            )
                        }
                    }
                }
                item(key = "ClearFiltersButton") {
                    // The item is always in the list, even at 0dp width, so the indices after it
                    // do not shift when the button appears. Its width follows the animation.
                    Row(
                        modifier = Modifier.width(clearButtonWidth)
                    ) {
                        // The card gets the animated width minus the 8dp gap, clamped at zero. At
                        // 46dp the card is 38dp; mid-animation at 20dp it is 12dp; at 5dp it is
                        // 0dp instead of a negative size.
                        val clearButtonClipSize = max(clearButtonWidth - spacerWidth, 0.dp)
                        CardM3(
                            modifier = Modifier
                                .size(clearButtonClipSize)
                                .aspectRatio(1F)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = rememberRipple(
                                        bounded = false,
                                        radius = 20.dp,
                                        color = colorResource(id = ColorRes.ripple)
                                    ),
                                    onClick = { onClearSelection() }
                                )
                                .padding(2.dp),
                            shape = CircleShape,
                            containerColor = colorResource(id = AppColors.clearButtonBackground),
                            border = null,
                            elevation = 0.dp,
                            content = {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_close_small_grey),
                                    contentDescription = null
                                )
                            }
                        )
                        Spacer(
                            modifier = Modifier
                                .width(spacerWidth)
                        )
                    }
                }
                // Chips are keyed by name, so names must be distinct within quickFilters, because
                // LazyRow rejects duplicate keys. A chip keeps its state across reordering.
                items(state.quickFilters, key = { it.name }) { filterItem ->
                    Chip(
                        selected = filterItem.isSelected,
                        onClick = { onFilterClicked.invoke(filterItem) },
                        enabled = true
                    ) {
                        // String interpolation turns the name into text even if the name is not
                        // itself a String.
                        Text(
                            text = "${filterItem.name}",
                            fontSize = 14.sp,
                            maxLines = 1
                        )
                    }
                    // Every chip, the last included, is followed by an 8dp gap, the same gap used
                    // after the buttons.
                    Spacer(
                        modifier = Modifier
                            .width(spacerWidth)
                    )
                }
            }
        }
    }
}
