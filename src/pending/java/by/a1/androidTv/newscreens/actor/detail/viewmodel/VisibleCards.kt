/*
 * Gathers card items from blocks at the visible positions, ignoring non-card items and blocks
 * without a content row.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

import kotlinx.collections.immutable.PersistentList

internal fun visibleCards(indices: List<Int>, blocks: PersistentList<UiBlock>): List<CardItem> {
    // Positions are one-based: index 1 reads blocks[0], while index 0 or an index past the end
    // gives null and is dropped.
    val visibleBlocks = indices.mapNotNull { index -> blocks.getOrNull(index - 1) }
    return visibleBlocks
        .flatMap { it.contentRow()?.items() ?: emptyList() }
        .filterIsInstance<CardItem>()
}
