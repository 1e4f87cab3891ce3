/*
 * Shows a page's items as a three-column TV grid of cards and keeps D-pad focus inside that grid.
 * The remembered focus position comes from vm.lastFocusedIndex and is clamped to the item range.
 * That index selects one of the per-item FocusRequesters, and each card that gains focus writes
 * its index back through updateLastFocusedIndex. Key handling sits on the grid container: left
 * from the first column opens the menu, and center or enter opens the focused item. Both actions
 * depend on the menu flags, and focus requests wait one frame so the items are attached first.
 */
package by.a1.androidTv.newscreens.newblocks

import android.view.KeyEvent
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CompactCard
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.CardImage
import by.a1.androidTv.newscreens.helper.cardAspectRatio
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.viewmodel.BlockPageViewModel
import by.a1.androidTv.screens.base.withKeyHandlers
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.focusedShadow
import by.a1.uikit.view.modifier.runIf

@Composable
fun BlockSubpages(
    isActive: Boolean,
    vm: BlockPageViewModel,
    pageItems: List<Pair<UiBlock, PageItem>>,
    modifier: Modifier = Modifier,
    menuDisabled: Boolean,
    menuIsClosed: Boolean,
    menuInputLocked: Boolean,
    openContent: (Pair<UiBlock, PageItem>) -> Unit,
    scrimBrush: Brush,
    shape: Shape,
    openMenu: () -> Unit,
    pageFocusRequester: FocusRequester,
) {
    val lastFocusedIndex by vm.lastFocusedIndex.collectAsStateWithLifecycle()
    // Clamps the stored index to the current items. For example, with 5 items and a stored 7 the
    // result is 4. With 0 items the upper bound is lifted to 0 by coerceAtLeast, so coerceIn gets
    // the range 0..0 instead of an invalid 0..-1 and returns 0.
    val focusedGridIndex = lastFocusedIndex.coerceIn(0, (pageItems.size - 1).coerceAtLeast(0))
    val gridState = rememberLazyGridState()
    val columns = 3
    // Builds one requester per item, matching pageItems by position. The list is rebuilt only when
    // the size changes, so a same-size list keeps its requesters.
    val itemFocusRequesters = remember(pageItems.size) {
        pageItems.map { FocusRequester() }
    }
    val isPageFocused = remember { mutableStateOf(false) }
    // The first-focus effect reads this after waiting a frame, so it sees the latest lock value
    // rather than the one captured at launch.
    val currentMenuInputLocked by rememberUpdatedState(menuInputLocked)

    // Writes the clamped index back to the view model when the item count changes. For example, if
    // the stored index is 5 and the list shrinks to 4 items, 3 is stored.
    LaunchedEffect(pageItems.size) {
        vm.updateLastFocusedIndex(
            lastFocusedIndex.coerceIn(0, (pageItems.size - 1).coerceAtLeast(0))
        )
    }

    // Runs only on first composition to give the remembered card its initial focus. It returns
    // early on an empty list because indexing itemFocusRequesters would fail.
    LaunchedEffect(Unit) {
        if (pageItems.isEmpty()) return@LaunchedEffect
        // Wait one frame so the grid items are attached before requesting focus
        withFrameNanos { }
        if (currentMenuInputLocked) return@LaunchedEffect
        itemFocusRequesters[focusedGridIndex].requestFocus()
    }

    // Restarts whenever the menu closes or the input lock changes, and returns focus to the
    // remembered card once the menu is closed and input is unlocked.
    LaunchedEffect(menuIsClosed, menuInputLocked) {
        if (!menuIsClosed || menuInputLocked || pageItems.isEmpty()) return@LaunchedEffect
        withFrameNanos { }
        itemFocusRequesters[focusedGridIndex].requestFocus()
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier
            .fillMaxSize()
            .focusRequester(pageFocusRequester)
            .focusable()
            .withKeyHandlers()
            .onKeyEvent {
                // Pressing left on the first column opens the menu
                val isLeftEdge = (if (pageItems.isNotEmpty()) focusedGridIndex % columns else 0) == 0
                if (
                    it.type == KeyEventType.KeyDown &&
                    it.key == Key.DirectionLeft &&
                    isLeftEdge &&
                    !menuDisabled
                ) {
                    openMenu()
                    true
                } else if (it.type == KeyEventType.KeyDown && (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (menuInputLocked) true
                    else {
                        pageItems.getOrNull(focusedGridIndex)?.let(openContent)
                        true
                    }
                } else false
            }
            .onFocusChanged { isPageFocused.value = it.isFocused }
            .focusProperties {
                // The container never takes focus itself, so focus requested through
                // pageFocusRequester goes to a card.
                canFocus = false
                // Keep focus inside the grid, returning it to the last focused item
                onExit = {
                    if (menuInputLocked) {
                        // While input is locked, focus cannot leave the grid and stays on the
                        // current card.
                        cancelFocusChange()
                    }
                    else {
                        // Otherwise focus jumps back to the remembered card and the exit is
                        // cancelled. The only way out of the grid is therefore openMenu from the
                        // key handler.
                        itemFocusRequesters[focusedGridIndex].requestFocus()
                        cancelFocusChange()
                    }
                }
            },
        state = gridState,
        contentPadding = PaddingValues(NewDimens.gridHorizontalPadding, NewDimens.gridVerticalPadding),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.gridSpacing),
        verticalArrangement = Arrangement.spacedBy(NewDimens.gridSpacing),
    ) {
        // The key joins the item id and title, so a card's state follows its item rather than its
        // position.
        items(
            count = pageItems.size,
            key = { index ->
                val item = pageItems[index].second
                item.id + "_" + item.title
            }
        ) { index ->
            val item = pageItems[index]
            // Compares against the stored index rather than live focus. The shadow and marquee
            // also require isPageFocused, so neither shows when the grid has lost focus.
            val isFocused = lastFocusedIndex == index
            val row = index / columns
            val col = index % columns
            // Computes neighbours from row and column. For example, index 4 is row 1, column 1, so
            // left is 3, right is 5 (only if more than 5 items exist), up is 1 and down is 7.
            val leftIndex = if (col > 0) row * columns + (col - 1) else -1
            val rightIndex = if (col < columns - 1) {
                val right = row * columns + (col + 1)
                if (right < pageItems.size) right else -1
            } else -1
            // These can fall outside the list and are checked when the focus properties are set.
            // An out-of-range neighbour maps to the card's own requester, so pressing toward an
            // edge leaves focus where it is.
            val upIndex = index - columns
            val downIndex = index + columns

            val cardShape = CardDefaults.shape(shape)
            val cardColors = CardDefaults.colors(Color.Transparent)
            // With focus scaling and border both turned off, focus is shown only by focusedShadow.
            val scale = CardDefaults.scale(focusedScale = 1f)
            val border = CardDefaults.border(focusedBorder = Border.None)

            val modifier = Modifier
                .focusedShadow(isFocused && isPageFocused.value, shape)
                .focusRequester(itemFocusRequesters[index])
                .focusProperties {
                    // Cards accept focus only while the menu is closed and input is unlocked.
                    canFocus = menuIsClosed && !menuInputLocked
                    left = if (leftIndex >= 0) itemFocusRequesters[leftIndex] else itemFocusRequesters[index]
                    right = if (rightIndex >= 0) itemFocusRequesters[rightIndex] else itemFocusRequesters[index]
                    up = if (upIndex >= 0) itemFocusRequesters[upIndex] else itemFocusRequesters[index]
                    down = if (downIndex < pageItems.size) itemFocusRequesters[downIndex] else itemFocusRequesters[index]
                }
                .onFocusChanged {
                    if (it.isFocused) {
                        // Stores the new position and has pageFocusRequester record this card as
                        // its focused child.
                        vm.updateLastFocusedIndex(index)
                        pageFocusRequester.saveFocusedChild()
                    }
                }

            // The card's click does nothing; items are opened by the grid's center/enter key
            // handler instead.
            CompactCard(
                onClick = {  },
                image = {
                    val aspect = cardAspectRatio(item.first.cardType)
                    val url = item.second.image?.getImageUrl(1200, 400, null) ?: ""

                    CardImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspect),
                        url = url,
                        height = 1200,
                        width = 400,
                        key = url + item.second.id,
                        productName = item.second.title
                    )
                },
                title = {
                    Text(
                        text = item.second.title,
                        modifier = Modifier
                            .runIf(isFocused && isPageFocused.value && isActive) {
                                // The title scrolls only on the remembered card, and only while
                                // the grid holds focus and the page is active.
                                basicMarquee(iterations = Int.MAX_VALUE)
                            }
                            .padding(horizontal = NewDimens.cardTitleHorizontalPadding)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                modifier = modifier,
                shape = cardShape,
                colors = cardColors,
                scale = scale,
                border = border,
                scrimBrush = scrimBrush,
                interactionSource = remember { MutableInteractionSource() }
            )
        }
    }
}
