/*
 * Starts the card ticker when any visible card is a channel or program event, and stops it
 * otherwise, including when no cards are visible.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.ContentType

private suspend fun BlockPageViewModel.observeVisibleCardsCollector(
    pair: Pair<List<Int>, List<UiBlock>>,
) {
    val orderedIndexes = pair.first
    val blocksSnapshot = pair.second
    // Indexes past the snapshot's end and blocks without a row are skipped, so index 5 over three
    // blocks adds nothing.
    val visibleCards = orderedIndexes
        .mapNotNull { index -> blocksSnapshot.getOrNull(index)?.contentRow }
        .flatMap { it.items }
        .filterIsInstance<CardItem>()

    val containsLiveOrEvent =
        visibleCards.any { it.contentIdentity.type == ContentType.PROGRAM_EVENTS || it.contentIdentity.type == ContentType.CHANNELS }
    if (containsLiveOrEvent) cardTickerManager.start() else cardTickerManager.stop()
}
