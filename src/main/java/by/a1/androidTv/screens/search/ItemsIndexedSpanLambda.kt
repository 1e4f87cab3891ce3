/*
 * Turns a span function of index and item into the scope-and-index form a lazy grid takes,
 * fetching the item from the held list.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Размер элемента сетки по его индексу.
 */
class ItemsIndexedSpanLambda<T>(
    private val span: LazyGridItemSpanScope.(index: Int, item: T) -> GridItemSpan,
    private val items: List<T>,
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the list throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, index, items[index])
}
