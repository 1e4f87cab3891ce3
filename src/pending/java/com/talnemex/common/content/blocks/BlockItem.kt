/*
 * Contract for a named row of diff-list items that share one cards context and a flag telling
 * whether more items exist beyond those held.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.base.ContentRow
import com.talnemex.common.content.base.HasMoreItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.DiffListItem

interface BlockItem : DiffListItem, ContentRow {
    override val id: String
    val name: String
    override val items: List<DiffListItem>
    val cardsContext: CardsContext
    val hasMoreItems: Boolean

    // Appends a "has more" card matching the first card's layout when more items are available
    override val itemsWithHasMore: List<DiffListItem>
        get() = (if (hasMoreItems) items.firstOrNull() as? CardItem else null)?.type?.let {
            items + HasMoreItem(
                it,
                cardsContext
            )
        } ?: items
}
