/*
 * Shows a person's detail screen as a Compose TV layout, driven by the state flow of
 * ActorDetailsScreenViewModel. While that state is loading, a shimmer is shown, and an error opens
 * an attention box that can reload or go back. Once loaded, a lazy grid shows a full-width header
 * row with photo, name and role, followed by one full-width row per content block. Each block gets
 * its own FocusRequester so that up/down focus moves between neighbouring blocks. Scrolling is
 * done only in code, from focus changes and a restore effect. Item clicks go through a stable
 * callback into handleBlockItemClick, which hands navigation off to BlockPageHelper.
 */
package by.a1.androidTv.newscreens.actor.detail.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.actor.detail.viewmodel.ActorDetailsScreenViewModel
import by.a1.androidTv.newscreens.actor.general.ActorItemPhoto
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.BlockPageHelper
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.NoBringIntoViewSpec
import by.a1.androidTv.newscreens.newblocks.BlockContainer
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.blockKey
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.gradientBrushA
import by.a1.uikit.theme.gradientBrushB
import by.a1.uikit.theme.placeholderColor
import by.a1.uikit.theme.secondaryTextColor
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import by.a1.common.R as CommonR

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ActorDetailScreen(item: PersonItem?, menuId: String?, rootNavController: NavHostController) {
    // The initializer lambda runs only when the owner has no such ViewModel yet, so later values
    // of item and menuId are not passed to an existing instance.
    val viewModel = viewModel { ActorDetailsScreenViewModel(item, menuId) }
    val shimmer = remember { gradientBrushA }
    val shimmerLight = remember { gradientBrushB }
    val state by viewModel.state.collectAsStateWithLifecycle()
    // This one scaled size is reused as the shimmer item width, the photo size and every banner
    // and card height below.
    val shimmerHeight = NewDimens.dp240.scale()
    val scope = rememberCoroutineScope()
    val lastFocusedBlockIndex = state.lastFocusedBlockIndex
    val router = LocalRouter.current
    val menuUiController = LocalMenuUiController.current
    val isLowRamDevice = LocalLowRamDevice.current
    val density = LocalDensity.current
    val visibleBlocks = state.blocks
    // The requesters are keyed on the block count only, so a new list of the same size keeps the
    // old requesters; requester i always belongs to the block at list index i.
    val blocksItemRequesters = remember(visibleBlocks.size) {
        List(visibleBlocks.size) { FocusRequester() }
    }
    val focusMargin = with(density) { 8.sp.toPx() }
    val onBlockIndexChanged = { blockId: String, index: Int ->
        viewModel.setBlockIndex(blockId, index)
    }
    // This is true when any menu item is a TV page, and it is forwarded to BlockPageHelper as
    // isTvMode.
    val hasActiveMenuItem = menuUiController.menuItems.any { it.isTvPage }
    val allListTitle = stringResource(id = R.string.actor_details_all_list_message)

    val blockHandler = { id: WithId?, blk: UiBlock, itemPos: Int ->
        handleBlockItemClick(router, hasActiveMenuItem, viewModel, allListTitle, id, blk, itemPos)
    }
    // The handler lambda is rebuilt on every recomposition with the current router, flag and
    // title, and it is kept here so the remembered callback below can read it at click time.
    val currentBlockHandler by rememberUpdatedState(blockHandler)
    // Stable click callback that always delegates to the latest handler
    val onItemClicked: (WithId?, UiBlock, Int) -> Unit = remember {
        { id, blk, itemPos -> currentBlockHandler(id, blk, itemPos) }
    }
    // onBlockFocus reads this at focus time, so it compares against the latest focused index
    // rather than the value captured when the block was composed.
    val currentFocusedBlockIndex by rememberUpdatedState(lastFocusedBlockIndex)

    Box(
        modifier = Modifier
            .testTag("actor_details_screen")
            .fillMaxSize()
    ) {
        // The error check sits inside the loading branch, so the attention box is only requested
        // while isLoading is still true.
        if (state.isLoading) {
            ActorDetailsScreenShimmer(itemWidth = shimmerHeight)
            val accessButtonText = stringResource(id = CommonR.string.attention_access_button)
            val closeButtonText = stringResource(id = CommonR.string.attention_close_button)
            val description = stringResource(id = CommonR.string.attention_description)
            // Going back runs updateMenuState in a coroutine from this screen's scope, and both
            // the close and back actions of the attention box share it.
            val onBack = {
                scope.launch {
                    updateMenuState(rootNavController, menuUiController = menuUiController, router = router)
                }
            }

            // The effect restarts whenever isError changes but acts only when it becomes true:
            // access reloads through the ViewModel, and close or back leave the screen.
            LaunchedEffect(state.isError) {
                if (state.isError) {
                    viewModel.showAttentionBox(
                        AttentionBoxData(
                            description = description,
                            accessButtonText = accessButtonText,
                            closeButtonText = closeButtonText,
                            actions = AttentionBoxActions(onAccess = {
                                viewModel.reload()
                            }, onClose = {
                                onBack()
                            }, onBack = {
                                onBack()
                            })
                        )
                    )
                }
            }
        } else {
            val gridListState = rememberLazyGridState()
            val dp96 = NewDimens.dp96.scale()
            // The effect is keyed on the block list, so a new list cancels the previous
            // observation and starts one against the same grid state.
            LaunchedEffect(visibleBlocks) {
                viewModel.observeVisibleMutations(gridListState)
            }
            // Restore scroll position and focus once the first block is known
            LaunchedEffect(visibleBlocks.firstOrNull()?.id) {
                // With no blocks there is nothing to scroll to or focus.
                if (visibleBlocks.isEmpty())
                    return@LaunchedEffect
                // The saved index is clamped to the current list, e.g. a saved index of 5 with 3
                // blocks gives 2.
                val index = lastFocusedBlockIndex.coerceAtMost(maximumValue = visibleBlocks.lastIndex)
                // Waiting one frame lets the grid lay out its items before scrolling and
                // requesting focus.
                awaitFrame()
                // Grid item 0 is the header, so block i sits at grid index i + 1 (saved index 2
                // scrolls to item 3). The first block scrolls to the very top instead, so the
                // header stays visible.
                if (index == 0) gridListState.scrollToItem(index, 0)
                else gridListState.scrollToItem(index + 1)
                // getOrNull skips the focus request if the requester list and the block list
                // disagree in size.
                blocksItemRequesters.getOrNull(index)?.requestFocus()
            }
            // With bring-into-view disabled here and user scrolling turned off on the grid, moving
            // focus never scrolls on its own. All scrolling comes from onBlockFocus and the
            // restore effect.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides NoBringIntoViewSpec,
            ) {
                LazyVerticalGrid(
                    state = gridListState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = NewDimens.dp28.dp, vertical = NewDimens.dp24.dp),
                    columns = GridCells.Fixed(4),
                    verticalArrangement = Arrangement.spacedBy(dp96),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp96.scale()),
                    userScrollEnabled = false,
                ) {
                    item(key = "PERSON", span = { GridItemSpan(maxLineSpan) }) {
                        val shape = CircleShape
                        val role = stringResource(id = state.person.role)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = NewDimens.actorHeaderBottomPadding.scale()),
                            horizontalArrangement = Arrangement.spacedBy(NewDimens.actorHeaderSpacing),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ActorItemPhoto(
                                isFocusable = false,
                                isFocused = false,
                                photoUrl = state.person.photoUrl,
                                shape = shape,
                                cacheKeyIdPhoto = "${state.person.name}}_${state.person.id}",
                                initials = state.person.initials,
                                photoSize = shimmerHeight,
                                brush = Brush.verticalGradient(listOf(placeholderColor, placeholderColor)),
                                contentDescriptionPhoto = state.person.name,
                            )
                            Column {
                                Text(
                                    text = state.person.name,
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium)
                                )
                                Text(
                                    text = role,
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        color = secondaryTextColor,
                                        fontWeight = FontWeight.Normal
                                    )
                                )
                            }
                        }
                    }
                    // Keys from blockKey let each block keep its identity and state when the list
                    // changes.
                    itemsIndexed(
                        items = visibleBlocks,
                        key = { _, block -> block.blockKey() },
                        span = { _, _ -> GridItemSpan(maxLineSpan) }
                    ) { index, block ->
                        val previousIndex = (index - 1).coerceAtLeast(0)
                        val nextIndex = (index + 1).coerceAtMost(visibleBlocks.lastIndex)
                        val isFirst = index == 0
                        // The index is always recorded, but a scroll starts only when focus enters
                        // a different block, so moving within one block's row does not scroll the
                        // grid.
                        val onBlockFocus = {
                            val isNewBlock = currentFocusedBlockIndex != index
                            viewModel.setFocusedIndex(index)
                            if (isNewBlock) {
                                scope.launch {
                                    // The first block scrolls to the top with the header. Low-RAM
                                    // devices jump instantly, and other devices animate to the
                                    // block at grid index + 1.
                                    if (isFirst) gridListState.scrollToItem(0, 0)
                                    else if (isLowRamDevice) gridListState.scrollToItem(index + 1)
                                    else gridListState.animateScrollToItem(index + 1)
                                    awaitFrame()
                                }
                            }
                        }
                        BlockContainer(
                            spacing = dp96,
                            block = block,
                            bigBannerHeight = shimmerHeight,
                            middleBannerHeight = shimmerHeight,
                            cardHeight = shimmerHeight,
                            itemRequester = blocksItemRequesters.getOrNull(index) ?: FocusRequester.Default,
                            upFocusRequester = blocksItemRequesters.getOrNull(previousIndex) ?: FocusRequester.Default,
                            downFocusRequester = blocksItemRequesters.getOrNull(nextIndex) ?: FocusRequester.Default,
                            cornerRadius = NewDimens.mediumRadius,
                            activeGradient = shimmer,
                            overlayGradient = shimmerLight,
                            shape = MaterialTheme.shapes.medium,
                            isActive = true,
                            rowItemIndex = state.blockRowMemories[block.id] ?: 0,
                            isFocusable = true,
                            density = density,
                            openContent = onItemClicked,
                            onFocusGained = {
                                onBlockFocus()
                            },
                            updateRowItemIndex = onBlockIndexChanged,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the callbacks that BlockPageHelper.onItemClick may call for a clicked block item, and
 * BlockPageHelper decides which of them runs. Opening the TV page passes a group title from the
 * ViewModel with no channel or programme and no full-screen playback. Opening the TV player looks
 * up group, channel and epg ids from the slug and content identity, then starts full-screen
 * playback. The error dialog shows a warning with the all-list title.
 */
private fun handleBlockItemClick(
    router: Router,
    hasActiveMenuItem: Boolean,
    viewModel: ActorDetailsScreenViewModel,
    allListTitle: String,
    block: WithId?,
    blockData: UiBlock,
    itemPos: Int,
) {
    BlockPageHelper.onItemClick(
        item = block,
        router = router,
        block = blockData,
        isTvMode = hasActiveMenuItem,
        openTvPage = {
            router.navigateToTv(
                groupId = viewModel.getGroupTitle(it), channelId = null, epgId = null, needPlayFullScreen = false
            )
        },
        openTvPlayer = { _, contentIdentity, slug ->
            val tvManagerData = viewModel.findTvManagerAllIdData(slug, contentIdentity)
            router.navigateToTv(
                groupId = tvManagerData.groupId,
                channelId = tvManagerData.channelId,
                epgId = tvManagerData.epgId,
                needPlayFullScreen = true
            )
        },
        showErrorDialog = {
            viewModel.showWarning(allListTitle)
        },
    )
}
