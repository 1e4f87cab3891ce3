/*
 * Adapts a span function that needs the item itself into the index-only span callback a lazy grid
 * expects. It reads the item from the captured list by index, so the list must match the grid's
 * item count.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import by.a1.common.content.search.TopMatchItem

internal class TopMatchesGridSpan(
    private val span: (LazyGridItemSpanScope, Int, TopMatchItem) -> GridItemSpan,
    private val items: List<TopMatchItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
