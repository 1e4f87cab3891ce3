/*
 * Draws one card of the related-content row and decides its focus and now-playing highlight from
 * shared Compose state. The card counts as focused only when the related-content block has focus,
 * the seasons row does not, and the shared focused index equals this card's index. It counts as
 * selected when its resourceId equals contentId.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.CardItemView
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.cards.CardItem

private class ContentCardItem(
    private val items: List<CardItem>,
    private val isSeasonsFocused: MutableState<Boolean>,
    private val focusedContentIndex: MutableIntState,
    private val contentId: String,
    private val isRelatedContentBlockFocused: MutableState<Boolean>,
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // Position of the card for the content that is currently playing
        val selectedIndex = items.indexOfFirst { it.cardInfo.resourceId == contentId }
        // Example: with seasons unfocused, the block focused and focusedContentIndex 3, only the
        // card at index 3 is focused.
        val focused =
            !isSeasonsFocused.value && (focusedContentIndex.intValue == index) && isRelatedContentBlockFocused.value
        // If no card matches contentId, indexOfFirst returns -1, so no card is shown as selected.
        CardItemView(
            item = item,
            modifier = Modifier
                .width(cardWidth(item))
                .wrapContentHeight(),
            focused = focused,
            selected = selectedIndex == index,
            playingState = R.raw.player_recomendation_playing_card,
        )
    }
}
