/*
 * Turns a span function of scope, index and card into the grid's two-argument span lookup. The
 * card is fetched from the captured items list by the same index, so the grid's index must stay
 * within items.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

internal class BaseCollectionPageItemSpan(
    private val span: (LazyGridItemSpanScope, Int, CardItem) -> GridItemSpan,
    private val items: List<CardItem>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
        override fun invoke(
            scope: LazyGridItemSpanScope,
            index: Int,
        ): GridItemSpan = span(scope, index, items[index])
}
