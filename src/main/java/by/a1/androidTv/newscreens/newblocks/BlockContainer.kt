/*
 * Renders one page block as either a banner or a horizontal row of cards, choosing the layout from
 * the block type and the placeholder or loaded state. BlockContainer attaches the caller's focus
 * requesters to the block's single focus target and sends focus events, left exits and clicks back
 * through callbacks. In card rows the focus stays on the LazyRow itself. The selected card is an
 * index the caller owns: it is passed in as rowItemIndex and changed only through
 * updateRowItemIndex, and D-pad keys move it while EnableScroll follows it. BlockItem then draws
 * each entry as a card whose kind depends on the item class and its content type.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.BaseCollectionCard
import by.a1.androidTv.newscreens.MoreItemsCard
import by.a1.androidTv.newscreens.ProgressCard
import by.a1.androidTv.newscreens.banners.BigBannerList
import by.a1.androidTv.newscreens.banners.CallToActionBanner as CallToActionBannerItem
import by.a1.androidTv.newscreens.banners.MiddleBanner
import by.a1.androidTv.newscreens.helper.EnableScroll
import by.a1.androidTv.newscreens.helper.getBlockSize
import by.a1.androidTv.newscreens.helper.getCardImage
import by.a1.androidTv.newscreens.helper.toAspectRatio
import by.a1.androidTv.newscreens.helper.toImageAspectRatio
import by.a1.androidTv.newscreens.rememberChannelLogo
import by.a1.androidTv.newscreens.rememberCutoutBitmap
import by.a1.androidTv.newscreens.rememberStudioLogo
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.testing.TestTags
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.content.ContentType
import by.a1.common.content.base.HasMoreItem
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.NewDimens
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.StateFlow

/**
 * Lays out one block: an optional title, then a banner or a card row. Each loaded variant has one
 * focusable node that carries itemRequester, with up and down sent explicitly to upFocusRequester
 * and downFocusRequester. The row selection is not kept here; every move goes out through
 * updateRowItemIndex and returns as a new rowItemIndex on the next composition.
 */
@Composable
fun BlockContainer(
    modifier: Modifier = Modifier,
    spacing: Dp,
    block: UiBlock,
    bigBannerHeight: Dp,
    middleBannerHeight: Dp,
    cardHeight: Dp,
    itemRequester: FocusRequester,
    upFocusRequester: FocusRequester,
    downFocusRequester: FocusRequester,
    cornerRadius: Dp,
    activeGradient: Brush,
    overlayGradient: Brush,
    shape: Shape,
    isActive: Boolean,
    rowItemIndex: Int,
    isFocusable: Boolean,
    flow: StateFlow<Long>? = null,
    density: Density,
    isLoading: Boolean = false,
    onLeftPressed: ((String) -> Unit)? = null,
    openContent: (WithId, UiBlock, Int) -> Unit,
    onFocusGained: () -> Unit,
    updateRowItemIndex: (blockId: String, rowIndex: Int) -> Unit,
    hasMore: Boolean = true,
    onMoreClick: (() -> Unit)? = null,
    onBannerClick: ((CallToActionBanner) -> Unit)? = null,
) {
    val blockTitle = block.title
    val blockId = block.id
    // Wraps the nullable callback so that banner and row exits can call it unconditionally; it
    // does nothing when onLeftPressed is null.
    val onBlockLeft = { onLeftPressed?.invoke(blockId) }
    // The block size, read as dp, becomes the card height of every card in the row.
    val cardSize = block.pageBlock.getBlockSize().dp
    // Despite its name this is a width in Dp: the card height divided by the image ratio. For
    // example, a 200dp height and a ratio of 2 give a 100dp card width.
    val itemAspectRatio = cardSize / block.pageBlock.toImageAspectRatio().ratio
    // The row applies this inset twice, once as modifier padding and once as contentPadding, so
    // the first card starts 96dp from the row's edge.
    val horizontalPadding = NewDimens.dp48.dp
    val itemSpacing = NewDimens.dp12.dp

    // spacedBy(spacing) separates the title from the content, and the bottom padding of the same
    // size separates this block from the next one.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = spacing),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // Untitled blocks have no title row, so their content sits at the top of the column.
        if (blockTitle.isNotEmpty()) {
            Text(
                text = blockTitle,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium),
            )
        }

        // The three banner types each have their own branch. Every other block type falls through
        // to the card row in the else branch.
        when (block.pageBlock.type) {
            PageBlockType.BIG_BANNERS_BLOCK,
            PageBlockType.BANNERS_BLOCK,
            -> {
                when (block.state) {
                    // The placeholder box takes its height from middleBannerHeight here, not
                    // bigBannerHeight.
                    UiBlockState.PLACEHOLDER -> {
                        BlockPlaceHolder(
                            Modifier
                                .fillMaxWidth()
                                .height(middleBannerHeight),
                            cardHeight,
                            false,
                            shape = shape,
                        )
                    }

                    UiBlockState.LOADED -> {
                        // Holds whether the banner list has focus. It is remembered at this
                        // position and written only by the onFocusChanged below.
                        val bigBannerFocused = remember { mutableStateOf(false) }
                        // A null content row is treated as empty, and non-Banner items are
                        // dropped. When no Banner remains nothing is drawn, so the block gives no
                        // focus target for itemRequester.
                        val banners = (block.contentRow?.items ?: emptyList()).filterIsInstance<Banner>()
                        if (banners.isNotEmpty()) {
                            // The whole filtered list goes to BigBannerList, but the click
                            // callback below always reports index 0 to openContent, whatever
                            // banner was clicked.
                            BigBannerList(
                                Modifier
                                    .padding(horizontal = horizontalPadding)
                                    .focusRequester(itemRequester)
                                    .focusProperties {
                                        // The banner can take focus only while hasMore is true.
                                        // The explicit up and down targets replace the default
                                        // two-dimensional focus search.
                                        canFocus = hasMore
                                        up = upFocusRequester
                                        down = downFocusRequester
                                    }
                                    .onFocusChanged {
                                        // This modifier sits before focusable(), so it sees the
                                        // focus state of that focusable node. The flag it writes
                                        // is read back on the next recomposition as the banner's
                                        // focused argument.
                                        bigBannerFocused.value = it.isFocused
                                        if (it.isFocused) {
                                            // Fires on every gain of focus, not only the first
                                            // one.
                                            onFocusGained()
                                        }
                                    }
                                    .focusable(),
                                banners,
                                bigBannerFocused.value,
                                bigBannerHeight,
                                cardHeight,
                                middleBannerHeight,
                                shape,
                                onBannerClick = { bigBannerItem -> openContent(bigBannerItem, block, 0) },
                                onExit = { onBlockLeft() },
                            )
                        }
                    }
                }
            }

            // A middle-banner block shows a single banner even when the row holds several.
            PageBlockType.MIDDLE_BANNERS_BLOCK -> {
                when (block.state) {
                    UiBlockState.PLACEHOLDER -> {
                        // The placeholder box uses middleBannerHeight, while bigBannerHeight is
                        // passed as the second argument.
                        BlockPlaceHolder(
                            Modifier
                                .fillMaxWidth()
                                .height(middleBannerHeight),
                            bigBannerHeight,
                            false,
                            shape = shape,
                        )
                    }

                    UiBlockState.LOADED -> {
                        val middleBannerFocused = remember { mutableStateOf(false) }
                        val banners = (block.contentRow?.items ?: emptyList()).filterIsInstance<Banner>()
                        // Only the first Banner is used. If the filtered list is empty nothing is
                        // drawn.
                        val banner = banners.firstOrNull()
                        if (banner != null) {
                            // The positional lambdas are the click handler, which opens the
                            // content at index 0, and the left-exit handler.
                            MiddleBanner(
                                Modifier
                                    .fillMaxWidth()
                                    .focusRequester(itemRequester)
                                    .focusProperties {
                                        canFocus = hasMore
                                        up = upFocusRequester
                                        down = downFocusRequester
                                    }
                                    .onFocusChanged {
                                        middleBannerFocused.value = it.isFocused
                                        if (it.isFocused) {
                                            onFocusGained()
                                        }
                                    }
                                    .focusable(),
                                banner,
                                middleBannerFocused.value,
                                bigBannerHeight,
                                shape,
                                { middleBannerItem -> openContent(middleBannerItem, block, 0) },
                                { onBlockLeft() },
                            )
                        }
                    }
                }
            }

            // A call-to-action block needs its first content item to be a CallToActionBanner.
            PageBlockType.CALL_TO_ACTION_BLOCK -> {
                when (block.state) {
                    UiBlockState.PLACEHOLDER -> {
                        BlockPlaceHolder(
                            Modifier
                                .fillMaxWidth()
                                .height(middleBannerHeight),
                            bigBannerHeight,
                            false,
                            shape = shape,
                        )
                    }

                    UiBlockState.LOADED -> {
                        val callToActionBannerFocused = remember { mutableStateOf(false) }
                        // If the first item is missing or has another type, this return leaves
                        // BlockContainer itself, because Column is inline. The title has already
                        // been emitted by then, so the block shows a title with no content.
                        val banner = block.contentRow?.items?.firstOrNull() as? CallToActionBanner
                            ?: return
                        // Clicks go to onBannerClick, not openContent. When onBannerClick is null
                        // a click does nothing.
                        CallToActionBannerItem(
                            Modifier
                                .fillMaxWidth()
                                .focusRequester(itemRequester)
                                .focusProperties {
                                    canFocus = hasMore
                                    up = upFocusRequester
                                    down = downFocusRequester
                                }
                                .onFocusChanged {
                                    callToActionBannerFocused.value = it.isFocused
                                    if (it.isFocused) {
                                        onFocusGained()
                                    }
                                }
                                .focusable(),
                            callToActionBannerFocused.value,
                            bigBannerHeight,
                            shape,
                            banner,
                            { callToActionBannerItem -> onBannerClick?.invoke(callToActionBannerItem) },
                            { onBlockLeft() },
                        )
                    }
                }
            }

            else -> {
                // One list state is remembered above the state switch. The placeholder row and the
                // loaded row therefore scroll with the same LazyListState object.
                val listState = remember { LazyListState() }
                val isItemsFocused = remember { mutableStateOf(false) }
                val items: List<WithId?> = when (block.pageBlock.type) {
                    PageBlockType.BIG_BANNERS_BLOCK,
                    PageBlockType.BANNERS_BLOCK,
                    PageBlockType.MIDDLE_BANNERS_BLOCK,
                    -> emptyList()

                    // Without content the row shows ten placeholders.
                    else -> block.contentRow?.items?.filterIsInstance<WithId>()
                        ?: List(10) { null }
                }
                // A placeholder row without content counts 10 entries, so the clamp and the
                // write-back below also work on 10.
                val itemsCount = items.size
                // The stored index is kept within the row bounds.
                val indexOfItem = remember(rowItemIndex, itemsCount) {
                    // Clamps the caller's index into the list. With 5 items, 7 becomes 4 and -1
                    // becomes 0; an empty list gives 0.
                    if (itemsCount == 0) 0 else rowItemIndex.coerceIn(0, itemsCount - 1)
                }

                // Writes the clamped index back so the caller's stored value matches what is
                // shown. The effect re-runs only when the block id or the item count changes, not
                // when rowItemIndex alone changes.
                LaunchedEffect(
                    key1 = blockId,
                    key2 = itemsCount,
                ) {
                    // An empty row leaves the caller's stored index untouched.
                    if (itemsCount == 0) return@LaunchedEffect
                    if (rowItemIndex != indexOfItem) {
                        updateRowItemIndex(blockId, indexOfItem)
                    }
                }

                when (block.state) {
                    UiBlockState.PLACEHOLDER -> {
                        // The placeholder row has no focus requester and no focusable, so focus
                        // cannot land on it until the block is loaded.
                        LazyRow(
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .fillMaxWidth(),
                            state = listState,
                            contentPadding = PaddingValues(horizontal = horizontalPadding),
                            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Keys combine the block id and the position, so they are unique
                            // within the row and stay the same across recompositions.
                            items(
                                count = items.size,
                                key = { listIndex -> "${block.id}_placeholder_$listIndex" },
                            ) {
                                // Each placeholder is given the same width and height as a loaded
                                // card, so the row keeps its size when the cards arrive.
                                BlockPlaceHolder(
                                    Modifier.width(itemAspectRatio),
                                    cardSize,
                                    false,
                                    shape = shape,
                                )
                            }
                        }
                    }

                    UiBlockState.LOADED -> {
                        // Right is clamped at lastIndex. With 4 cards and index 3, nextIndex stays
                        // 3 and no update is sent.
                        val selectNext = {
                            val nextIndex = (indexOfItem + 1).coerceAtMost(items.lastIndex)
                            if (nextIndex != indexOfItem) {
                                updateRowItemIndex(blockId, nextIndex)
                            }
                        }
                        // Left on the first card leaves the row through onLeftPressed. Left on any
                        // other card steps the index back by one through the caller.
                        val selectPrevious = {
                            if (indexOfItem == 0) {
                                onLeftPressed?.invoke(blockId)
                            } else {
                                val previousIndex = (indexOfItem - 1).coerceAtLeast(0)
                                if (previousIndex != indexOfItem) {
                                    updateRowItemIndex(blockId, previousIndex)
                                }
                            }
                        }

                        // An empty row hands the focus back to the block above.
                        LaunchedEffect(
                            key1 = isItemsFocused.value,
                            key2 = items.size,
                        ) {
                            // Waits one frame before moving focus up, so the request runs after
                            // the focus change that started this effect.
                            if (isItemsFocused.value && items.isEmpty()) {
                                awaitFrame()
                                upFocusRequester.requestFocus()
                            }
                        }

                        // The LazyRow is the only focus target in the row. Cards are highlighted
                        // through isFocused, not through focus of their own, so every D-pad move
                        // is handled by the key handlers on this node.
                        LazyRow(
                            modifier = Modifier
                                .focusRequester(itemRequester)
                                .focusProperties {
                                    // Same rule as the banners: the row can be focused only while
                                    // hasMore is true.
                                    canFocus = hasMore
                                    up = upFocusRequester
                                    down = downFocusRequester
                                }
                                .padding(horizontal = horizontalPadding)
                                .fillMaxWidth()
                                .onFocusChanged {
                                    // Drives both the card highlight and the animated scroll flag.
                                    // When focus leaves the row, no card is drawn as focused.
                                    isItemsFocused.value = it.isFocused
                                    if (it.isFocused) {
                                        onFocusGained()
                                    }
                                }
                                .onDpadKeyWithHold(
                                    onUpClick = {
                                        if (isLoading) {
                                            // The up key is consumed only while isLoading, in
                                            // which case it triggers onMoreClick. The lambda
                                            // returns false otherwise.
                                            onMoreClick?.invoke()
                                            true
                                        } else {
                                            // Left, right and enter always return true, so those
                                            // keys never reach handlers further up the tree.
                                            false
                                        }
                                    },
                                    onLeftClick = {
                                        selectPrevious()
                                        true
                                    },
                                    onRightClick = {
                                        selectNext()
                                        true
                                    },
                                    onEnterClick = {
                                        items.getOrNull(indexOfItem)?.let { openContent(it, block, indexOfItem) }
                                        true
                                    },
                                )
                                .focusable(),
                            state = listState,
                            contentPadding = PaddingValues(horizontal = horizontalPadding),
                            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A CardItem key mixes id, layout, modification type and position, so
                            // equal ids at different positions still get distinct keys. Null and
                            // non-card entries fall back to the block id and the position.
                            items(
                                count = items.size,
                                key = { listIndex ->
                                    when (val row = items[listIndex]) {
                                        is CardItem -> "${row.id}_${row.layoutType.name}_${row.modificationType}_$listIndex"

                                        else -> "${block.id}_placeholder_$listIndex"
                                    }
                                },
                            ) { index ->
                                items[index]?.let { item ->
                                    BlockItem(
                                        item = item,
                                        isFocused = isItemsFocused.value && index == indexOfItem,
                                        useDetailedCard = false,
                                        cardHeight = cardSize,
                                        cardWidth = itemAspectRatio,
                                        flow = flow,
                                        overlayGradient = overlayGradient,
                                        activeGradient = activeGradient,
                                        isActive = isActive,
                                        density = density,
                                        cornerRadius = cornerRadius,
                                        isFocusable = isFocusable,
                                    )
                                }
                            }
                        }

                        // Passes the selected index to the scroll helper and asks for an animated
                        // scroll only while the row has focus.
                        listState.EnableScroll(
                            focusedIndex = indexOfItem,
                            enabled = true,
                            useAnimateScrollToItem = isItemsFocused.value,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one row entry. CardItem becomes a ProgressCard or a BaseCollectionCard depending on its
 * content type and useDetailedCard, HasMoreItem becomes a more-items card, and any other item
 * draws nothing.
 */
@Composable
fun BlockItem(
    modifier: Modifier = Modifier,
    item: WithId,
    isFocused: Boolean,
    useDetailedCard: Boolean,
    cardHeight: Dp,
    cardWidth: Dp,
    flow: StateFlow<Long>? = null,
    overlayGradient: Brush,
    activeGradient: Brush,
    isActive: Boolean,
    density: Density,
    cornerRadius: Dp,
    isFocusable: Boolean,
    onItemClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Stays null for non-card items. Cards get a cutout sized to their pixel bounds.
    var cardBitmap: ImageBitmap? = null
    if (item is CardItem) {
        // Converts dp to whole pixels with the given density. For example, 150dp at density 2.0
        // gives 300px.
        val heightPx = with(density) { cardHeight.roundToPx() }
        val widthPx = with(density) { cardWidth.roundToPx() }
        // The corner radius is converted to a float pixel value, while the width and height are
        // rounded to whole pixels.
        cardBitmap = rememberCutoutBitmap(item, with(density) { cornerRadius.toPx() }, widthPx, heightPx)
    }
    if (item is CardItem) {
        // The test tag is derived from contentIdentity, so each card can be found by its content
        // in UI tests.
        val cardModifier = modifier.testTag(TestTags.Cards.cardTag(item.contentIdentity))
        val placeholderBitmap = rememberStudioLogo(context, "")
        // The cache key combines id and layout type, so the same content in two layouts is cached
        // separately.
        val tag = "${item.id}_${item.layoutType}"
        val aspectRatio = item.layoutType.toAspectRatio()
        // Channels and program events always use ProgressCard. Other content types use
        // useDetailedCard to choose between ProgressCard and BaseCollectionCard.
        when (item.contentIdentity.type) {
            ContentType.CHANNELS -> {
                val logoUrl = item.resourceName
                // Without a logo the channel title is used instead.
                val logoBitmap = rememberChannelLogo(
                    context,
                    if (logoUrl.isBlank()) item.title else logoUrl,
                )
                // A channel card shows the item title as its title and the subtitle as its
                // description. It is marked visible only when the modification type is CURRENT.
                ProgressCard(
                    modifier = cardModifier,
                    isSelected = isFocused,
                    bitmap = logoBitmap,
                    title = item.title,
                    description = item.subtitle,
                    progress = item.progress,
                    height = cardHeight,
                    width = cardWidth,
                    ageRestrictionTag = item.ageRating,
                    contentIdentity = item.contentIdentity,
                    ratio = aspectRatio,
                    image = item.getCardImage(),
                    ticker = item.imageUpdateIntervalSec,
                    cacheKeyId = tag,
                    overlayGradient = overlayGradient,
                    activeGradient = activeGradient,
                    cutoutBitmap = cardBitmap,
                    progressFlow = flow,
                    isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                    onCardClick = onItemClick,
                )
            }

            // A program card swaps the text roles compared with a channel card: the subtitle
            // becomes the title. It has no logo bitmap, and isFocusable decides whether it is
            // enabled.
            ContentType.PROGRAM_EVENTS -> {
                ProgressCard(
                    modifier = cardModifier,
                    enabled = isFocusable,
                    isSelected = isFocused,
                    bitmap = null,
                    title = item.subtitle,
                    description = item.title,
                    progress = item.progress,
                    height = cardHeight,
                    width = cardWidth,
                    ageRestrictionTag = item.ageRating,
                    contentIdentity = item.contentIdentity,
                    ratio = aspectRatio,
                    image = item.getCardImage(),
                    ticker = item.imageUpdateIntervalSec,
                    cacheKeyId = tag,
                    overlayGradient = overlayGradient,
                    activeGradient = activeGradient,
                    cutoutBitmap = cardBitmap,
                    progressFlow = flow,
                    isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                    onCardClick = onItemClick,
                )
            }

            else -> {
                // The detailed variant passes no progress flow and no click handler, and it is
                // always enabled.
                if (useDetailedCard) {
                    ProgressCard(
                        modifier = cardModifier,
                        isSelected = isFocused,
                        bitmap = placeholderBitmap,
                        image = item.getCardImage(),
                        title = item.subtitle,
                        description = item.title,
                        progress = item.progress,
                        height = cardHeight,
                        width = cardWidth,
                        ageRestrictionTag = item.ageRating,
                        contentIdentity = item.contentIdentity,
                        ratio = aspectRatio,
                        ticker = item.imageUpdateIntervalSec,
                        cacheKeyId = tag,
                        overlayGradient = overlayGradient,
                        activeGradient = activeGradient,
                        enabled = true,
                        cutoutBitmap = cardBitmap,
                        isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                    )
                } else {
                    val imageUrl = item.getCardImage()
                    val posterAspectRatio = item.layoutType.toAspectRatio()
                    // The title is shown only on the focused card. isEnabled follows isActive, and
                    // the overlay gradient serves as the card background.
                    BaseCollectionCard(
                        modifier = cardModifier,
                        bitmap = placeholderBitmap,
                        imageUrl = imageUrl,
                        hasFocus = isFocused,
                        showTitle = isFocused,
                        cardHeight = cardHeight,
                        cardWidth = cardWidth,
                        ageRestrictionTag = item.ageRating,
                        ratio = posterAspectRatio,
                        cacheKeyId = tag,
                        isEnabled = isActive,
                        backgroundColor = overlayGradient,
                        secondSubtitle = item.subtitle,
                        overSubtitle = item.title,
                        ratingsInfo = item.currentRatingInfo,
                    )
                }
            }
        }
    } else if (item is HasMoreItem) {
        // The more-items card has one fixed test tag and takes its layout from the item's
        // cardLayoutType.
        MoreItemsCard(
            modifier.testTag("card_more_items"),
            item.cardLayoutType,
            isSelected = isFocused,
        )
    }
}
