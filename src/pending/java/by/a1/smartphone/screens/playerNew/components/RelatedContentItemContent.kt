/*
 * Renders one card of a lazy related-content row by index. It marks the card as playing when its
 * resource id matches the current content's id, and it ignores taps on placeholder cards.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import by.a1.common.composable.carditem.CardItemView
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem

internal class RelatedContentItemContent(
    private val items: List<@JvmSuppressWildcards CardItem>,
    private val currentContent: PlayableContent?,
    private val onContentClick: (CardItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cardItem = items[index]
        val isPlayingThis = cardItem.cardInfo.resourceId == currentContent?.id
        val width = cardItem.getCardWidth()
        // Keying the remembered lambda on the card and callback keeps one click handler across
        // recompositions, so clickable is not handed a new instance each time.
        val onClick = remember(cardItem, onContentClick) {
            {
                // Every card gets the clickable modifier, so placeholder cards are filtered out
                // here.
                if (!cardItem.isPlaceHolder) {
                    onContentClick(cardItem)
                }
            }
        }
        CardItemView(
            cardItem = cardItem,
            modifier = Modifier
                .width(width)
                .clickable(onClick = onClick),
            isPlayingThis = isPlayingThis,
            showTvProgress = true,
            isInList = true,
            titleMaxLines = 1,
            showTitle = true,
        )
    }
}
