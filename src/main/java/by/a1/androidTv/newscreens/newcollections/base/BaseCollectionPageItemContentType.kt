package by.a1.androidTv.newscreens.newcollections.base

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

internal class BaseCollectionPageItemContentType(
    private val items: List<CardItem>,
) : Function1<Int, Any?> {
        // Items have no content type; the lookup still checks the index.
        override fun invoke(index: Int): Any? {
            // Read only for the bounds check, so an out-of-range index throws.
            items[index]
            return null
        }
}
