/*
 * Chooses and draws the horizontal strip of related cards shown under the player, based on a
 * RelatedContentState and the content now playing. RelatedContentPanel picks a layout: a channel
 * strip that scrolls to the playing channel, or a default strip used for ordinary recommendations,
 * series episodes or a series' fallback recommendations. Both strips report the first visible
 * index and the visible item count through onScrolled whenever either changes. Only the default
 * strip calls onScrollNearEnd, when the first visible card comes within five positions of the end
 * of the list.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.common.composable.Dimens
import by.a1.common.content.PlayableContent
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardItem
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.related.toCardItem

import com.google.android.material.composethemeadapter.MdcTheme

import kotlinx.coroutines.launch

/**
 * Отвечает за рекомендации для разных типов контента на ПЛЕЕРЕ
 * */
@Composable
fun RelatedContentPanel(
    state: RelatedContentState,
    content: PlayableContent?,
    onContentClick: (CardItem) -> Unit,
    onScrolled: (firstVisibleItem: Int, visibleItemsCount: Int?) -> Unit,
    onScrollNearEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Dispatches on the state subtype; for the None state nothing is composed, so the panel takes
    // no space.
    when (state) {
        is RelatedContentState.Content -> {
            // A null content counts as not a channel and falls through to the default strip.
            if (content?.isChannel == true) {
                ChannelRelatedContent(
                    items = state.items,
                    onScrolled = onScrolled,
                    modifier = modifier,
                    content = content,
                    title = state.title,
                    onContentClick = onContentClick
                )
            } else {
                DefaultRelatedContent(
                    items = state.items,
                    onScrolled = onScrolled,
                    onScrollNearEnd = onScrollNearEnd,
                    modifier = modifier,
                    content = content,
                    title = state.title,
                    onContentClick = onContentClick
                )
            }
        }

        is RelatedContentState.Series -> {
            // Seasons are flattened in order into one list, so episodes of all seasons form a
            // single row without season separators.
            val items = state.items.flatMap { season ->
                season.episodes.map { episode -> episode.toCardItem() }
            }
            // показываем эпизоды, если они есть, иначе непустые рекомендации
            if (items.isNotEmpty()) {
                DefaultRelatedContent(
                    items = items,
                    onScrolled = onScrolled,
                    onScrollNearEnd = onScrollNearEnd,
                    modifier = modifier,
                    content = content,
                    onContentClick = onContentClick,
                    title = "Эпизоды"
                )
            } else if (state.recommendationItems.isNotEmpty()) {
                // Reached only when there are no episodes; if both lists are empty the Series
                // state composes nothing.
                DefaultRelatedContent(
                    items = state.recommendationItems,
                    onScrolled = onScrolled,
                    onScrollNearEnd = onScrollNearEnd,
                    modifier = modifier,
                    content = content,
                    onContentClick = onContentClick,
                    title = ""
                )
            }
        }

        is RelatedContentState.None -> {
        }
    }
}

/*
* related content for channels
* */
@Composable
private fun ChannelRelatedContent(
    items: List<CardItem>,
    title: String,
    content: PlayableContent?,
    onContentClick: (CardItem) -> Unit,
    onScrolled: (Int, Int?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list state is remembered outside MdcTheme, so the scroll position survives
    // recompositions of the themed content.
    val listState = rememberLazyListState()
    MdcTheme {
        Column(modifier = modifier) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
            ) {
                Text(
                    text = title,
                    style = Dimens.titleSemibold16.copy(color = Color.White)
                )
            }
            // Adds 10dp of vertical space between the title row and the cards.
            Spacer(modifier = Modifier.padding(bottom = 10.dp))
            LazyRow(
                modifier = Modifier.padding(horizontal = 10.dp), //padding for recommendations
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                state = listState
            ) {
                // Cards are keyed by their cardInfo, so these keys must be unique within the list
                // for LazyRow to accept them.
                items(items = items, key = { item -> item.cardInfo }) {
                    CardItemCollection(
                        cardItem = it,
                        width = getCardWidth(it),
                        onClicked = onContentClick,
                        viewMode = ViewMode.CHANNELS_LIST
                    )
                }
            }
            val coroutineScope = rememberCoroutineScope()
            // Recomputed only when the list or the playing content changes. It is -1 when no card
            // has the current content's id as its resource id, and the scroll is then skipped.
            val initialChannelIndex = remember(items, content) {
                items.indexOfFirst { it.cardInfo.resourceId == content?.id }
            }
            // These are plain numbers taken from dp values; the offset below is -(53 × 1.5 + 20 ×
            // 0.5) = -89.5, truncated by toInt to -89.
            val cardWidth = 53.dp.value
            val padding = 10.dp.value * 2
            // прокрутка к текущему каналу в середине списка
            LaunchedEffect(key1 = initialChannelIndex) {
                // The scroll runs in the composition's coroutine scope, not the effect's own, so
                // it is not cancelled when initialChannelIndex changes and the effect restarts.
                if (initialChannelIndex != -1) {
                    coroutineScope.launch {
                        listState.scrollToItem(
                            index = initialChannelIndex,
                            scrollOffset = -((cardWidth * 1.5 + padding * 0.5).toInt())
                        )
                    }
                }
            }
            LaunchedEffect(listState) {
                // snapshotFlow emits the first pair at once and then only when the first visible
                // index or the number of laid-out visible items changes.
                snapshotFlow<Pair<Int, Int?>> {
                    listState.layoutInfo.run {
                        listState.firstVisibleItemIndex to visibleItemsInfo.size
                    }
                }.collect { (firstVisibleItemIndex, visibleItemsCount) ->
                    if (visibleItemsCount != null) {
                        onScrolled(firstVisibleItemIndex, visibleItemsCount)
                    }
                }
            }
        }
    }
}

/**
 * Draws the general strip with 16dp side padding, a focus marker for the first card and paging
 * toward the end of the list.
 */
@Composable
private fun DefaultRelatedContent(
    items: List<CardItem>,
    title: String,
    content: PlayableContent?,
    onContentClick: (CardItem) -> Unit,
    onScrolled: (Int, Int?) -> Unit,
    onScrollNearEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    MdcTheme {
        Column(modifier = modifier) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = title,
                    style = Dimens.titleSemibold16.copy(color = Color.White)
                )
            }
            val listState = rememberLazyListState()
            // Holds whether the row is being scrolled; the same State object is handed to every
            // card so each can read the current value.
            val isScrollFlag = remember { mutableStateOf(false) }
            // Reading isScrollInProgress here recomposes this function each time scrolling starts
            // or stops, which refreshes the flag.
            isScrollFlag.value = listState.isScrollInProgress
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                state = listState
            ) {
                // Only the first card can be marked focused, and only when its resource id equals
                // the playing content's id.
                val isFirstItemFocused = items.firstOrNull()?.cardInfo?.resourceId == content?.id
                // Keys are list positions, so a card that moves to a new index is treated as a new
                // item.
                itemsIndexed(
                    items = items,
                    key = { index, _ ->  index}
                ) { index, item ->
                    CardItemCollection(
                        cardItem = item,
                        width = getCardWidth(item),
                        onClicked = onContentClick,
                        modifier = Modifier.padding(horizontal = 5.dp),
                        viewMode = ViewMode.RECOMMENDATIONS_LIST,
                        isScrolled = isScrollFlag,
                        isFocused = isFirstItemFocused && (index == 0),
                    )
                }
            }
            // Same reporting as in the channel strip: the callback gets the first visible index
            // and the visible count whenever either changes.
            LaunchedEffect(listState) {
                snapshotFlow<Pair<Int, Int?>> {
                    listState.layoutInfo.run {
                        listState.firstVisibleItemIndex to visibleItemsInfo.size
                    }
                }.collect { (firstVisibleItemIndex, visibleItemsCount) ->
                    if (visibleItemsCount != null) {
                        onScrolled(firstVisibleItemIndex, visibleItemsCount)
                    }
                }
            }

            // requests more items when the list is scrolled near its end
            LaunchedEffect(listState, items.size) {
                snapshotFlow {
                    listState.firstVisibleItemIndex to items.size
                }.collect { (firstVisibleIndex, totalItems) ->
                    val isNearEnd = firstVisibleIndex + 5 >= totalItems
                    // Fires on every change of the first visible index while the condition holds,
                    // so callers may get several requests for the same page.
                    if (isNearEnd) onScrollNearEnd()
                }
            }
        }
    }
}

/**
 * Horizontal-layout cards use the Dimens.dimen170dp width; every other layout type gets 120dp.
 */
private fun getCardWidth(cardItem: CardItem): Dp {
    return when (cardItem.type) {
        CardLayoutType.HORIZONTAL -> Dimens.dimen170dp
        else -> 120.dp
    }
}

/**
 * Reports the placeholder status of the card by delegating to its cardInfo.
 */
private val CardItem.isPlaceHolder
    get() = cardInfo.isPlaceHolder()
