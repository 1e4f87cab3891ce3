/*
 * Draws one quick collection filter as a chip in a lazy list, picking the filter by item index and
 * passing taps to the click callback.
 */
package by.a1.smartphone.composable.filters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.primitives.Chip

internal class FiltersRowItem(
    private val items: List<CollectionFilter.Quick>,
    private val onFilterClicked: (CollectionFilter.Quick) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or the lookup throws.
        val filter = items[index]

        Chip(
            isSelected = filter.isSelected,
            isEnabled = true,
            onClick = remember(onFilterClicked, filter) { { onFilterClicked(filter) } },
            content = { FilterChipContent(filter) },
        )
    }
}
