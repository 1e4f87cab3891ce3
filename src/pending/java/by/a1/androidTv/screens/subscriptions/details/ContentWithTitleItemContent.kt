/*
 * Renders one card of a block row inside a lazy list, sizing it with cardWidth for the item and
 * animating placement changes without fades.
 */
package by.a1.androidTv.screens.subscriptions.details

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.screens.main.CardItemView
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.cards.CardItem

@Composable
internal fun LazyItemScope.ContentWithTitleItemContent(
    formatedItems: List<CardItem>,
    isTitleFocused: MutableState<Boolean>,
    isBlockFocused: MutableState<Boolean>,
    focusedCardIndex: MutableIntState,
    index: Int
) {
    val item = formatedItems[index]
    // A card counts as focused only when its block has focus, the title does not, and
    // focusedCardIndex equals this index. For example, index 2 with focusedCardIndex 2 stays
    // unfocused while the title is focused.
    CardItemView(
        cardItem = item,
        modifier = Modifier
            .width(cardWidth(item))
            .animateItem(fadeInSpec = null, fadeOutSpec = null)
        ,
        focused = !isTitleFocused.value
                && isBlockFocused.value
                && focusedCardIndex.intValue == index
    )
}
