/*
 * Draws the top-match card of one lazy grid cell, deriving selection from two shared states read
 * during composition, so a change to either redraws it.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.search.TopMatchItem

/**
 * Карточка лучшего совпадения в сетке; выделена, если она в фокусе и фокус в блоке лучших совпадений.
 */
class ItemsIndexedItemLambda(
    private val items: List<TopMatchItem>,
    private val focusedTopMatchCardIndex: MutableIntState,
    private val isTopMatchBlockFocused: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Both must hold: index 2 with focused index 2 but the block unfocused is not selected.
        val isSelected = focusedTopMatchCardIndex.intValue == index && isTopMatchBlockFocused.value

        // with(scope) gives access to animateItem; null fade specs leave only placement animation.
        TopMatchCard(
            item = item,
            modifier = with(scope) { Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null) },
            isSelected = isSelected,
            layoutType = CardLayoutType.VERTICAL,
        )
    }
}
