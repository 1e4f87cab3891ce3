/*
 * Draws one card of the recommended-series row. The card is focused only when the recommendation
 * block has focus and the shared focused index points at this card. It has no selected or playing
 * state. Its width comes from cardWidth(item) and its height wraps the content.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.screens.main.CardItemView
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.cards.CardItem

private class RecommendationSeriesItem(
    private val recommendationSeriesItems: List<CardItem>,
    private val focusedRecommendationSeriesIndex: MutableIntState,
    private val isRecommendationContentBlockFocused: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must lie within recommendationSeriesItems, or the lookup throws.
        val item = recommendationSeriesItems[index]
        // Example: with the block focused and the focused index at 2, only card 2 is highlighted.
        // If the block loses focus, no card is highlighted, although the index keeps its value.
        val focused = isRecommendationContentBlockFocused.value && (focusedRecommendationSeriesIndex.intValue == index)
        CardItemView(
            item = item,
            modifier = Modifier
                .width(cardWidth(item))
                .wrapContentHeight(),
            focused = focused,
        )
    }
}
