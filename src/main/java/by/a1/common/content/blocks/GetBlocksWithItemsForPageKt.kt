@file:JvmName("GetBlocksWithItemsForPageKt")

package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsBlockItem
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.products.BlockProductCards
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.sport.items.MatchesBlockItem
import by.a1.common.content.sport.tables.GroupsTablesBlockItem

// Merges the block results and drops every block that has no items.
fun <E> List<List<E>?>.blocksResultToList(): List<E> =
    filterNotNull().flatten()
        .filterNot { it is BlockCardCollectionWithItems && it.items.isEmpty() }
        .filterNot { it is ContinueWatchingBlockItem && it.items.isEmpty() }
        .filterNot { it is FavoritesBlockItem && it.items.isEmpty() }
        .filterNot { it is RecommendationsBlockItem && it.items.isEmpty() }
        .filterNot { it is BlockProductCards && it.items.isEmpty() }
        .filterNot { it is PersonCardsBlockItem && it.items.isEmpty() }
        .filterNot { it is MatchesBlockItem && it.items.isEmpty() }
        .filterNot { it is GroupsTablesBlockItem && it.items.isEmpty() }
