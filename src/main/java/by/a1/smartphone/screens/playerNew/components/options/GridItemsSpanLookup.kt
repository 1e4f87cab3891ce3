/*
 * Turns a per-item grid span function into an index-based one, so span decisions can be made from
 * a position in the list.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class GridItemsSpanLookup(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>
) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The span scope is forwarded unchanged, and an index outside items throws from the list
     * access.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        span(scope, items[index])
}
