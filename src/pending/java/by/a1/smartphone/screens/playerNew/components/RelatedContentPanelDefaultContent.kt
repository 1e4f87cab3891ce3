/*
 * Draws a horizontal row of related content cards under an optional title, and ties scroll
 * tracking and the playing item's position to that row. The class holds its data and callbacks as
 * constructor fields, and invoke builds the UI from them. One lazy list state is shared by the
 * LazyRow and two launched effects. One effect is keyed on whether a scroll is in progress and
 * hands the state, items and both scroll callbacks to observeScroll. The other is keyed on the
 * index of the card that matches currentContent and hands it to scrollToSelected. Each card is
 * drawn by relatedContentItem, which gets the click callback.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.common.composable.Dimens
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem
import by.a1.smartphone.R

/**
 * invoke reads these fields directly, so a different list, title or set of callbacks needs a new
 * instance.
 */
private class RelatedContentPanelDefaultContent(
    private val onScrolled: (Int, Int) -> Unit,
    private val items: List<CardItem>,
    private val onScrollNearEnd: () -> Unit,
    private val modifier: Modifier,
    private val currentContent: PlayableContent?,
    private val title: String,
    private val onContentClick: (CardItem) -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The remembered state keeps the scroll position across recompositions, and this one
        // object drives both the row and the two effects.
        val listState = rememberLazyListState()
        val startPadding = Dimens.dimen20dp
        // This value is the effect key, so the observer coroutine is cancelled and relaunched each
        // time scrolling starts or stops.
        val isScrollInProgress = listState.isScrollInProgress

        LaunchedEffect(isScrollInProgress) {
            observeScroll(listState, onScrolled, items, onScrollNearEnd)
        }

        // Index of the card for the content currently playing, or -1 when it is not in the list.
        val selectedItemIndex = items.indexOfFirst { it.cardInfo.resourceId == currentContent?.id }
        // The effect reruns only when the matching index changes, for example when the playing
        // content changes or the list is reordered. When nothing matches, -1 is passed through
        // unchanged.
        LaunchedEffect(selectedItemIndex) {
            scrollToSelected(selectedItemIndex, items, listState)
        }

        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
            horizontalAlignment = Alignment.Start,
        ) {

            // A blank or empty title removes the heading entirely, leaving only the row.
            if (title.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(start = startPadding),
                    text = title,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = colorResource(id = R.color.white_v3),
                        fontSize = 18.sp,
                        lineHeight = 18.sp,
                    ),
                    textAlign = TextAlign.Start,
                )
            }

            // The row's height is bounded between 200 and 400 dp. Its horizontal content padding
            // reuses the title's start inset, so the first card lines up with the heading.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 200.dp, max = 400.dp),
                state = listState,
                contentPadding = PaddingValues(horizontal = startPadding, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cards are addressed by position with no keys, so each item call gets the whole
                // list plus its index.
                items(items.size) { index ->
                    relatedContentItem(items, currentContent, onContentClick, index)
                }
            }
        }
    }
}
