/*
 * Gives every recommendation card a null content type, after indexing the list so an out-of-range
 * index throws.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import by.a1.common.content.cards.CardInfo

class RecommendationsItemsContentType(private val items: List<CardInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
