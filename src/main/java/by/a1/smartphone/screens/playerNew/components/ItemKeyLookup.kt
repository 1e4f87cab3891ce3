/*
 * Turns a per-card key function into a function from list index to that card's key.
 */
package by.a1.smartphone.screens.playerNew.components

import by.a1.common.content.cards.CardItem

internal class ItemKeyLookup(
    private val key: (CardItem) -> Any,
    private val items: List<CardItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
