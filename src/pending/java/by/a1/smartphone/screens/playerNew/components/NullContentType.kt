package by.a1.smartphone.screens.playerNew.components

import by.a1.common.content.cards.CardItem

/**
 * Gives every item the same null content type, so any composed slot can be reused.
 */
internal object NullContentType : Function1<CardItem, Any?> {
    override fun invoke(item: CardItem) = null
}
