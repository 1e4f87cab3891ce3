/*
 * Draws a channel's related cards as a horizontal carousel, with an optional title, that repeats
 * the list without end. Any card whose subtitle matches the playing content is marked as current.
 * On composition it finds the first matching card and starts an initial scroll keyed to that
 * index. Separately, it streams the first and last visible indices to onScrolled. The thumbnail
 * width and spacing used by the row are the same values passed to the initial scroll, so the two
 * agree.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import by.a1.common.composable.Dimens
import by.a1.common.composable.carditem.CardItemView
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem
import by.a1.smartphone.R

/**
 * Keeps every input as a constructor field and draws only when invoked, so an instance is called
 * like a composable function.
 */
internal class ChannelRelatedContentBody(
    private val cardItems: List<CardItem>,
    private val currentContent: PlayableContent?,
    private val onContentClick: (CardItem) -> Unit,
    private val title: String,
    private val modifier: Modifier,
    private val onScrolled: (firstVisibleItemIndex: Int, lastVisibleItemIndex: Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val thumbnailWidth = Dimens.dimen170dp
        val listState = rememberLazyListState()
        val itemSpacing = Dimens.dimen20dp
        val coroutineScope = rememberCoroutineScope()
        // indexOfFirst yields -1 when no card matches, for example when currentContent is null;
        // with cards A, B, C and current subtitle B it yields 1.
        val startIndex = cardItems.indexOfFirst { it.cardInfo.subtitle == currentContent?.subtitle }
        // Keyed on startIndex, so the initial scroll runs again only when the matching position
        // changes.
        LaunchedEffect(startIndex) {
            channelInitialScroll(
                startIndex,
                cardItems,
                coroutineScope,
                listState,
                thumbnailWidth,
                itemSpacing
            )
        }
        // Keyed on isScrollInProgress, so collection is cancelled and restarted whenever scrolling
        // starts or stops. snapshotFlow emits a new pair whenever either index changes, and the
        // last index is null while nothing is laid out.
        LaunchedEffect(listState.isScrollInProgress) {
            snapshotFlow {
                listState.firstVisibleItemIndex to listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            }.collect(channelScrollCollector(onScrolled))
        }
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp)
        ) {
            // Channel title if provided
            if (title.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(start = itemSpacing),
                    text = title,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = 18.sp,
                        color = colorResource(R.color.white_v3),
                        lineHeight = 18.sp,
                    )
                )
            }
            // The row reports Int.MAX_VALUE items and maps each position back with index modulo
            // cardItems.size, so with 4 cards position 9 shows card 1. cardItems must not be
            // empty, because the modulo would then divide by zero.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                state = listState,
                contentPadding = PaddingValues(horizontal = itemSpacing),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.Top
            ) {
                // Endless carousel: the items repeat cyclically
                items(
                    count = Int.MAX_VALUE,
                    itemContent = { index ->
                        val item = cardItems[index % cardItems.size]
                        val isCurrentItem = currentContent?.subtitle == item.cardInfo.subtitle
                        CardItemView(
                            modifier = Modifier
                                .width(thumbnailWidth)
                                .clickable {
                                    // Each repeated copy passes the same underlying card, so
                                    // clicking any copy has the same effect.
                                    onContentClick(item)
                                },
                            item = item,
                            isButtonVisible = isCurrentItem,
                            showFavoriteButton = false,
                            showContentProviderIcon = false,
                            showAccessIcon = false,
                            showSubtitle = true,
                            subtitleLines = 1,
                            highLightCurrentPlaying = true,
                        )
                    }
                )
            }

        }
    }
}
