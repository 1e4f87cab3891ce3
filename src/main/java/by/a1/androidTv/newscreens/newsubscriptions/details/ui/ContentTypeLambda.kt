/*
 * Reads the card at the given index and gives every card a null content type.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

class ContentTypeLambda(
	private val items: List<CardItem>
) : (Int) -> Any? {

	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
