/*
 * Jumps the list to the current item without animation, skipping negative indices and placeholder
 * cards.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.lazy.LazyListState

import by.a1.common.content.cards.CardItem

internal suspend fun scrollToCurrentItem(
    currentIndex: Int,
    items: List<CardItem>,
    listState: LazyListState,
) {
    if (currentIndex >= 0 && !items[currentIndex].isPlaceHolder) {
        listState.scrollToItem(currentIndex)
    }
}
