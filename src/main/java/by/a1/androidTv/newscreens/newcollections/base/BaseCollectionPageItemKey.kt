/*
 * Adapts a key function of index and card into an index-only lookup, taking the card from the
 * captured items list.
 */
package by.a1.androidTv.newscreens.newcollections.base

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

internal class BaseCollectionPageItemKey(
    private val key: (Int, CardItem) -> Any,
    private val items: List<CardItem>,
) : Function1<Int, Any> {
        override fun invoke(index: Int): Any = key(index, items[index])
}
