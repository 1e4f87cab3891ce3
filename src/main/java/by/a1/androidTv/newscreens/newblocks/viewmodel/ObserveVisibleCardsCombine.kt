/*
 * Pairs the visible card indexes with the block list, unchanged, as one value.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock

private suspend fun combineVisibleCards(
    visibleCardsIndexes: List<Int>,
    uiBlocks: List<UiBlock>,
) = visibleCardsIndexes to uiBlocks
