/*
 * Adapts a span callback that also takes the item into the (scope, index) span function a lazy
 * grid expects, by looking the item up in items at the same index.
 */
package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemsIndexedSpan(
    val spanProvider: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    val items: List<*>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    fun calculateSpan(
        itemScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = spanProvider(itemScope, index, items[index])

    override fun invoke(
        itemScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = calculateSpan(itemScope, index)
}
