/*
 * Provides one shared instance, via a private constructor, of a CardItem handler whose body does
 * nothing.
 */
package com.talnemex.common.composable.carditem

import by.a1.common.content.cards.CardItem

class ConsumeCardItem private constructor() : (CardItem) -> Unit {
    private fun consumeItem(item: CardItem) {}

    override fun invoke(item: CardItem) = consumeItem(item)

    companion object {
        val instance = ConsumeCardItem()
    }
}
