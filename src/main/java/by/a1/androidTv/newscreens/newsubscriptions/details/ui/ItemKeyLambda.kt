/*
 * Adapts a key function that takes an index and its card into one that takes only the index,
 * looking the card up in items.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

class ItemKeyLambda(
	private val key: (Int, CardItem) -> Any,
	private val items: List<CardItem>
) : (Int) -> Any {

	override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
