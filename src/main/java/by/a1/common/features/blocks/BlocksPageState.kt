/*
 * Snapshot of a blocks page: its page item, optional card collection and the incremental list
 * state of its items.
 */
package by.a1.common.features.blocks

import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.incremental.list.ItemsListState

data class BlocksPageState(
    val page: PageItem.Blocks,
    val collection: CardCollection?,
    val items: ItemsListState<Any>,
)
