package by.a1.smartphone.screens

import by.a1.common.content.cards.CardItem

/**
 * Matches items whose generic field is exactly a [CardItem.Horizontal.Common].
 */
class GridCardsHorizontalCommonFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * The exact class must match, so subclasses fail. A null field gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == CardItem.Horizontal.Common::class.java }
}
