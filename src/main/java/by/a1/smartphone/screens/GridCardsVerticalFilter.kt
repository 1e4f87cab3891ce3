package by.a1.smartphone.screens

import by.a1.common.content.cards.CardItem

/**
 * Matches items whose generic field is exactly a [CardItem.Vertical].
 */
class GridCardsVerticalFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * The exact class must match, so subclasses fail. Null gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == CardItem.Vertical::class.java }
}
