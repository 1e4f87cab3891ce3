/*
 * Renders the main screen's content rows in Compose for a focus-driven TV layout. Block picks a
 * view by the row's runtime type: a banner, a horizontal card row, a current-program line or a
 * loading indicator. BlockItemRow draws a title above a LazyRow and passes the focused index down,
 * so only the item at that index is drawn as focused. It then hands the same index to the list
 * state's EnableScroll. Callers decide which block and item hold focus; nothing here tracks focus
 * itself.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.androidTv.screens.base.Loading
import by.a1.common.composable.Dimens
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.banners.items.MiddleBannerItem
import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.content.base.ContentElement
import by.a1.common.content.base.ContentRow
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.cards.CardItem
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.pages.dtos.toCardInfo

import com.talnemex.difflist.WithId

const val pageHorizontalFraction = 0.6f
/**
 * Start padding for row titles and cards when the caller passes no page padding.
 */
val pageHorizontalPadding = 36.dp
/**
 * Horizontal gap between neighbouring cards in a row.
 */
val horizontalPaddingBetweenCards = 18.dp

/**
 * A banner list shows only its first item, so it must not be empty. Continue-watching rows are
 * detected here by type and flagged for their cards. Row types not listed render nothing.
 */
@Composable
fun Block(block: ContentRow, focused: Boolean, focusedItemIndex: Int, modifier: Modifier = Modifier, pageContentPadding: PaddingValues? = null) = when (block) {
    is MiddleBannersList -> MiddleBanner((block.items[0] as MiddleBannerItem), focused)
    // An unfocused block has no focused item
    is BlockItem -> BlockItemRow(block, if (focused) focusedItemIndex else -1, pageContentPadding, block is ContinueWatchingBlockItem, modifier)
    is CurrentProgramLineItem -> CurrentProgramLine(block, focused)
    is LoadingItem -> Loading(modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(8.dp))
    else -> {}
}

/**
 * A focusedItemIndex of -1 matches no index, since indices start at 0, so no card is drawn
 * focused.
 */
@Composable
fun BlockItemRow(
    block: BlockItem,
    focusedItemIndex: Int,
    pageContentPadding: PaddingValues? = null,
    isContinueWatchingBlock: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only when the block's items or its hasMoreItems flag change. Entries that are not
    // ContentElement are dropped.
    val rowItems: List<ContentElement> = remember(block.items, block.hasMoreItems) { block.itemsWithHasMore.filterIsInstance<ContentElement>() }
    // A block without a name shows an empty title line.
    val title = block.name ?: ""
    val listState = rememberLazyListState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier),
    ) {
        // The left padding is read as if the layout were left-to-right. It sets both the title's
        // start padding and the row's content padding, so the title lines up with the first card.
        // With no page padding, both use 36.dp.
        val itemListPaddingStart = pageContentPadding?.calculateLeftPadding(LayoutDirection.Ltr)
        // Falls back to Dimens.dimen10dp when no page padding is given.
        val innerTopPadding = pageContentPadding?.calculateTopPadding()
        Text(
            text = title,
            modifier = Modifier.padding(
                start = itemListPaddingStart ?: pageHorizontalPadding,
                top = innerTopPadding ?: Dimens.dimen10dp,
                bottom = Dimens.dimen16dp,
            ),
            style = MaterialTheme.typography.h3.copy(
                fontSize = 44.sp / Dimens.ratio,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(R.font.nunito_sans_light)),
                lineHeight = 30.sp / Dimens.ratio,
            ),
        )

        LazyRow(
            modifier = Modifier.padding(bottom = 18.dp),
            state = listState,
            contentPadding = PaddingValues(horizontal = itemListPaddingStart ?: pageHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards),
            verticalAlignment = Alignment.Top,
        ) {
            // Items with an id are keyed by it, so Compose keeps their state and animations when
            // the list shifts. Other items are keyed by position.
            itemsIndexed(rowItems, key = { index, item -> if (item is WithId) item.id else index }) { index, item ->
                RowItem(item, focused = index == focusedItemIndex, isContinueWatchingBlock)
            }
        }
    }

    // Runs on each recomposition with the current index, including -1 when the row is unfocused.
    listState.EnableScroll(focusedItemIndex)
}

@Composable
private fun LazyItemScope.RowItem(item: ContentElement, focused: Boolean, isContinueWatchingBlock: Boolean) {
    when (item) {
        is CardItem -> {
            // The width is computed once for this slot and not recalculated if a different card
            // later occupies it.
            val width by remember { mutableStateOf(item.cardWidth()) }
            CardItemView(
                item = item,
                modifier = Modifier.width(width).animateItem(fadeInSpec = null, fadeOutSpec = null),
                focused = focused,
                isContinueWatching = isContinueWatchingBlock,
            )
        }

        is HasMoreItem -> MoreItemsCard(item.cardLayoutType, focused)

        is PageItem -> {
            // Each page is turned into a vertical page card, cached for as long as the same
            // PageItem is passed.
            val cardItem = remember(item) { CardItem.Page(item.toCardInfo(), isHorizontal = false) }
            val width by remember { mutableStateOf(cardItem.cardWidth()) }
            CardItemView(item = cardItem, modifier = Modifier.width(width), focused = focused)
        }

        else -> Text(text = "item ${item.javaClass.simpleName}", color = if (focused) Color.Red else Color.White)
    }
}
