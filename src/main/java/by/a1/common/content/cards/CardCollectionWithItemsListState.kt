/*
 * Holds a card collection together with its optional filter and the incremental list state of its
 * cards.
 */
package by.a1.common.content.cards

import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.filters.items.CollectionFiltersItem
import com.talnemex.incremental.list.ItemsListState

data class CardCollectionWithItemsListState(
    val collection: CardCollection,
    val filters: CollectionFiltersItem?,
    val cardsListState: ItemsListState<CardItem>,
)
