package by.a1.common.content.blocks

import by.a1.common.content.CardsContext
import by.a1.common.content.base.ContentRow
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.WithId

/**
 * Items come back unchanged when hasMoreItems is false, the list is empty, the first item is not a
 * CardItem, or its type is null; the appended item reuses name and cardsContext.
 */
interface BlockItem : WithId, ContentRow {
    val cardsContext: CardsContext
    val hasMoreItems: Boolean
    override val items: List<WithId>
    val name: String?

    // Appends a "has more" item when more items exist and the first item is a card with a layout type
    override val itemsWithHasMore: List<WithId>
        get() = (items.takeIf { hasMoreItems }?.firstOrNull() as? CardItem)
            ?.let { card ->
                card.type?.let { state ->
                    items + HasMoreItem(
                        name,
                        state,
                        cardsContext
                    )
                }
            } ?: items
}
