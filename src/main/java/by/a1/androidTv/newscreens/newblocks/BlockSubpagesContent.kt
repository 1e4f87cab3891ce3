/*
 * Shows a page's subpage items as a three-column TV grid of image cards and keeps the view model's
 * focused index in step with on-screen focus. The flat item list is split into row sections by
 * buildRowSections. The focus system maps clicks and edge moves back onto that list, and a left
 * move from the first position of a row opens the menu. On low-RAM devices, only cards in rows
 * near the focused row load their images.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CompactCard
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.ImagePlaceholder
import by.a1.androidTv.newscreens.LoadableImage
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.helper.buildRowSections
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.toImageAspectRatio
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.viewmodel.BlockPageViewModel
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf

import kotlin.math.abs

@Composable
fun BlockSubpagesContent(
    pageId: String,
    viewModel: BlockPageViewModel,
    pageItems: List<Pair<UiBlock, PageItem>>,
    loadImages: Boolean,
    enableScroll: Boolean,
    scrimBrush: Brush,
    shape: Shape,
    openContent: (Pair<UiBlock, PageItem>) -> Unit,
    openMenu: () -> Unit
) {
    val focusedIndex by viewModel.indexFlow.collectAsStateWithLifecycle()
    // The stored index may be stale after the list changes, so it is clamped: with 5 items an
    // index of 7 becomes 4, and an empty list gives coerceIn(0, 0), which is 0.
    val safeFocusedIndex = focusedIndex.coerceIn(0, (pageItems.size - 1).coerceAtLeast(0))
    val isLowRam = LocalLowRamDevice.current
    // The sections are rebuilt only when the list or the clamped index changes, and their keys
    // come from subpageSectionKey and blockItemKey, the same functions the cards use below, so the
    // focus system can match cards to sections.
    val gridItems = remember(pageItems, safeFocusedIndex) {
        buildRowSections(
            pageItems,
            GRID_COLUMNS,
            "block_subpages_grid",
            safeFocusedIndex,
            ::subpageSectionKey
        ) { (block, item), _ -> blockItemKey(block, item) }
    }
    // Each time the item count changes, the clamped index is written back so the view model never
    // keeps an index outside the list.
    LaunchedEffect(pageItems.size) { viewModel.setIndex(safeFocusedIndex) }
    // Both callbacks treat sectionIndex + itemIndex as the position in pageItems; a click on a
    // position with no item returns false, and onNoTarget returns false for every move except Left
    // from itemIndex 0, which opens the menu.
    TvFocusableGridScreen(
        screenKey = "block_subpages_$pageId",
        sections = gridItems,
        columnsCount = GRID_COLUMNS,
        contentPadding = PaddingValues(horizontal = NewDimens.dp48.dp, vertical = NewDimens.dp28.dp),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        userScrollEnabled = enableScroll,
        onItemClick = { position ->
            openContent(pageItems.getOrNull(position.sectionIndex + position.itemIndex) ?: return@TvFocusableGridScreen false)
            true
        },
        onNoTarget = { direction, position ->
            if (direction != TvFocusDirection.Left || position.itemIndex != 0) return@TvFocusableGridScreen false
            openMenu()
            true
        }
    ) { scope ->
        items(
            count = pageItems.size,
            key = { idx ->
                val (block, item) = pageItems[idx]
                blockItemKey(block, item)
            }
        ) { virtualIndex ->
            val item = pageItems[virtualIndex]
            // Row and column come from the flat index, e.g. virtualIndex 7 gives row 2, column 1.
            val rowIndex = virtualIndex / GRID_COLUMNS
            val columnIndex = virtualIndex % GRID_COLUMNS
            val sectionKey = subpageSectionKey(rowIndex)
            val itemKey = blockItemKey(item.first, item.second)
            // A pending position is preferred over the settled one, so image loading follows a
            // focus move that is still in progress.
            val currentFocus = scope.focusController.pendingPosition ?: scope.focusController.focusedPosition
            // For example, focus at flat position 7 gives row 2, so on a low-RAM device rows up to
            // 5 load images; with no focus at all, rows 0 through 5 load.
            val focusedRowIndex = currentFocus?.let { (it.sectionIndex + it.itemIndex) / GRID_COLUMNS }
            val isFocused = scope.isFocusedItem(sectionKey, itemKey)
            // On low-RAM devices only rows near the focused one load their images
            val shouldLoad = !isLowRam || (focusedRowIndex?.let { abs(rowIndex - it) <= 3 }
                ?: (rowIndex <= 5))
            // The ratio comes from the block, so the image and the placeholder take the same size
            // and the grid does not shift when loading is turned on.
            val aspectRatio = item.first.pageBlock.toImageAspectRatio().ratio
            // onClick is empty because the grid's onItemClick handles clicks; scale is 1 and there
            // is no focused border, so the drop shadow is the only sign of focus.
            CompactCard(
                modifier = Modifier
                    .tvFocusSection(scope, sectionKey)
                    .dropShadowIfFocused(isFocused, shape)
                    .tvFocusableItemInSection(scope, sectionKey, itemKey, columnIndex),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { },
                shape = CardDefaults.shape(shape = shape),
                scale = CardDefaults.scale(focusedScale = 1f),
                colors = CardDefaults.colors(
                    containerColor = Color.Transparent
                ),
                border = CardDefaults.border(focusedBorder = Border.None),
                scrimBrush = scrimBrush,
                image = {
                    val imageUrl = item.second.catalogPreviewUrl ?: ""
                    val modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(aspectRatio)
                    if (shouldLoad) {
                        // The request size is fixed at 1200 by 400 whatever the aspect ratio, and
                        // a missing preview URL is passed as an empty string.
                        LoadableImage(
                            modifier = modifier,
                            loadImageUrl = imageUrl,
                            width = 1200,
                            height = 400,
                            contentDescription = imageUrl + item.second.id,
                            title = item.second.name
                        )
                    } else {
                        // Shown when a low-RAM device is outside the loading window, with the same
                        // width and aspect ratio as the image.
                        ImagePlaceholder(modifier.fillMaxWidth())
                    }
                },
                title = {
                    Text(
                        text = item.second.name,
                        modifier = Modifier
                            .runIf(isFocused && viewModel.wasSignedIn) {
                                // The title scrolls only while the card is focused and wasSignedIn
                                // is true; otherwise a long name is cut to one line with an
                                // ellipsis.
                                basicMarquee(iterations = Int.MAX_VALUE)
                            }
                            .padding(horizontal = NewDimens.dp20.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            )
            // The effect reruns when focus changes, but only gaining focus writes the index, so
            // losing focus leaves the last focused index in place.
            LaunchedEffect(isFocused, virtualIndex) {
                if (isFocused) {
                    viewModel.setIndex(virtualIndex)
                }
            }
        }
    }
}

/**
 * Used in the row and column arithmetic, in buildRowSections and by the grid, so all of them
 * change together.
 */
private const val GRID_COLUMNS = 3

/**
 * Must produce the same keys that buildRowSections gets through the function reference, or cards
 * will not match their sections.
 */
private fun subpageSectionKey(rowIndex: Int): String = "subpages_row_$rowIndex"

/**
 * Used both as the lazy list key and as the focus item key; entries with equal block id, item id
 * and name get the same key.
 */
private fun blockItemKey(block: UiBlock, item: PageItem): String =
    "subpage_${block.id}_${item.id}_${item.name}"
