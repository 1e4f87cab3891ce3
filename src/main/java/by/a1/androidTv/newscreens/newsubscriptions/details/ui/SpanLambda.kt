/*
 * Adapts a span provider that needs the card into the lazy grid's span signature of scope and
 * index, fetching the card from items on each call.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

class SpanLambda(
	private val spanProvider: (LazyGridItemSpanScope, Int, CardItem) -> GridItemSpan,
	private val items: List<CardItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

	/**
	 * The index must lie within items, or items[index] throws.
	 */
	override fun invoke(
		gridScope: LazyGridItemSpanScope,
		index: Int
	): GridItemSpan = spanProvider.invoke(
		gridScope,
		index,
		items[index]
	)
}
