/*
 * Bundles a card collection, its optional filters and the current page of its cards into one list
 * state.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import paging.CardsPage

data class CardCollectionWithItemsListState(
    val collection: CardCollection,
    val filters: CollectionFiltersItem?,
    val cardsListState: CardsPage<CardItem>
)
