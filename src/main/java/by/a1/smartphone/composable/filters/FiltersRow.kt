/*
 * Draws one horizontally scrolling row of filter controls for a collection. It holds an optional
 * group-filters button with a count badge, a clear button whose width animates in while a quick
 * filter is selected, and one chip per quick filter. All filter data comes from the
 * CollectionFiltersItem, and clicks go out through the three callbacks, so the row keeps no filter
 * state of its own. Its only local state is the scroll position and the animated clear-button
 * width, which together trigger a jump back to the start when the button appears or disappears.
 */
package by.a1.smartphone.composable.filters

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Tune
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.smartphone.composable.primitives.Chip

import kotlinx.coroutines.launch

@Composable
internal fun FiltersRow(
    state: CollectionFiltersItem,
    onGroupFiltersClicked: () -> Unit,
    onFilterClicked: (CollectionFilter.Quick) -> Unit,
    onClearSelection: () -> Unit,
) {
    // With neither quick nor group filters, nothing is composed at all, not even an empty row or
    // the clear button.
    if (!state.hasQuickFilters() && !state.hasGroupFilters()) {
        return
    }
    val spacing = 8.dp

    val listState = rememberLazyListState()
    val selectionWidth = 35.dp

    // Moves between 0 and 35 dp over 500 ms. While collapsing, the value stays above zero until
    // the animation has finished.
    val animateWidth by animateDpAsState(
        targetValue = if (state.hasQuickSelection()) selectionWidth else 0.dp,
        label = "",
        animationSpec = tween(500)
    )

    // This is derived from the animated width rather than from the state directly. It turns true
    // on the first frame of expansion but false only when collapse ends, so deselecting the last
    // quick filter keeps it true for about 500 ms. The effect below restarts on each flip.
    val hasQuickSelection = animateWidth > 0.dp

    // Программно прокручиваем список в начало, когда появляется или исчезает кнопка сброса,
    // если список стоит ровно на втором элементе.
    LaunchedEffect(hasQuickSelection) {
        if (listState.firstVisibleItemIndex == 1 && listState.firstVisibleItemScrollOffset == 0) {
            launch {
                listState.scrollToItem(0)
            }
        }
    }

    LazyRow(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .height(38.dp),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = 16.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When group filters are absent, the clear button becomes item 0, so index 1 in the scroll
        // check above then refers to the first quick chip.
        if (state.hasGroupFilters()) {
            item("GroupFilters") {
                GroupFiltersItem(
                    selectionWidth,
                    onGroupFiltersClicked,
                    state
                )
            }
        }

        // The clear button is always present as an item, even at zero width, which keeps item
        // indices the same whether or not a selection exists.
        item("ClearFiltersButton") {
            ClearFiltersButton(onClearSelection, animateWidth)
        }

        // Quick chips are keyed by name, so names must be unique and must differ from the two
        // fixed keys, or LazyRow rejects the duplicate key.
        items(
            state.quickFilters,
            key = {
                it.name
            }
        ) {
            QuickFilterItem(
                it,
                onFilterClicked
            )
        }
    }
}

/**
 * Opens the group filters; the badge counts the options picked over all groups and hides at zero.
 */
@Composable
private fun GroupFiltersItem(size: Dp, onGroupFiltersClicked: () -> Unit, state: CollectionFiltersItem) {
    // The square uses the clear button's full width of 35 dp, and the badge is pinned to that
    // square's top-right corner.
    Box(modifier = Modifier.size(size)) {
        IconButton(onClick = onGroupFiltersClicked, modifier = Modifier.size(size)) {
            Icon(Icons.Filled.Tune, contentDescription = null)
        }
        // Counts across every group; for example, groups with 2 and 1 selected options show "3".
        val selectedCount = state.groupFilters.sumOf { it.selectedOptions.size }
        if (selectedCount > 0) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.primary)
                    .align(Alignment.TopEnd),
            ) {
                Text(
                    text = "$selectedCount",
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 10.sp,
                    color = MaterialTheme.colors.onPrimary,
                )
            }
        }
    }
}

/**
 * Clears the quick selection; its width animates to zero while nothing is picked.
 */
@Composable
private fun ClearFiltersButton(onClearSelection: () -> Unit, width: Dp) {
    // At zero width the button takes no room, though the row's 8 dp spacing still applies around
    // it.
    IconButton(onClick = onClearSelection, modifier = Modifier.width(width)) {
        Icon(Icons.Filled.Close, contentDescription = null)
    }
}

@Composable
private fun QuickFilterItem(filter: CollectionFilter.Quick, onFilterClicked: (CollectionFilter.Quick) -> Unit) {
    // Selection is shown only by the gradient style, and a click passes back the filter object
    // this chip was composed with.
    Chip(isGradient = filter.isSelected, onClicked = { onFilterClicked(filter) }, small = true) {
        Text(text = filter.name, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
