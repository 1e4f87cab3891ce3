/*
 * Turns a list position into a lazy-list key by passing the index and its card to the supplied key
 * function; out-of-range indices throw.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import by.a1.common.content.cards.CardInfo

import kotlin.jvm.functions.Function2

class RecommendationsItemsKey(
    private val key: Function2<Int, CardInfo, Any>,
    private val items: List<CardInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
