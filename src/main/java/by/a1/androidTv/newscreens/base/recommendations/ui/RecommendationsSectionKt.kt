/*
 * Renders a TV row of recommendation cards in two variants. RecommendationsSection reads its list
 * and selected index from RecommendationViewModel. It shows a shimmer placeholder while loading,
 * an image and text when the list is empty and isShowEmpty is set, and otherwise a LazyRow whose
 * modifier holds the focus requester, the Enter click and the D-pad handlers. Left and right keys
 * write a new selected index to the view model, and the highlighted card is derived from that
 * index plus a shared focus flag. RecommendationsFocusableSection instead takes items directly and
 * leaves per-card focus to TvFocusableRow under a focus-scope section key.
 */
@file:JvmName("RecommendationsSectionKt")

package by.a1.androidTv.newscreens.base.recommendations.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.BaseCollectionCard
import by.a1.androidTv.newscreens.rememberStudioLogo
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.base.recommendations.viewmodel.RecommendationViewModel
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.androidTv.newscreens.helper.EnableScroll
import by.a1.androidTv.newscreens.helper.getCardImage
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.helper.toAspectRatio
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.testing.TestTags
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickable

/**
 * The cardWidth default is read from viewModel.state.value when the call is made. It uses the size
 * of the last focused recommendation's layout type, and buildCardItems applies that one width to
 * every card in the row.
 */
@Composable
fun RecommendationsSection(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    isFocusable: Boolean = false,
    viewModel: RecommendationViewModel,
    router: Router,
    listState: LazyListState = rememberLazyListState(),
    focusRequester: FocusRequester,
    paddingHorizontal: Dp = NewDimens.dp48Alias.dp,
    verticalPadding: Dp = NewDimens.dp12.dp,
    cardWidth: Dp = if (viewModel.state.value.recommendations.isNotEmpty()) {
        (viewModel.state.value.recommendations[viewModel.state.value.lastFocusedRecommendationsIndex] as CardItem)
            .layoutType.getCardSize().dp
    } else {
        NewDimens.defaultCardWidth
    },
    isAssetShowingDetails: Boolean,
    showTitle: Boolean = true,
    titlePadding: Dp = NewDimens.dp24Alias.dp,
    requestFocus: Boolean = true,
    onItemFocused: (() -> Unit)? = null,
    onClicked: (() -> Unit)? = null,
    onFirstClicked: (() -> Unit)? = null,
    onSecondClicked: (() -> Unit)? = null,
    onLongClicked: ((CardItem) -> Unit)? = null,
    onLastClick: (() -> Unit)? = null,
    showEmptyItem: Boolean = false,
    isShowEmpty: Boolean = false,
    titleTextSize: TextUnit = 32.sp,
    onMoveToNextBlock: ((Int) -> Unit)? = null,
) {
    // Recomposes whenever the view model publishes a new state, and collection pauses while the
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val selected = state.lastFocusedRecommendationsIndex
    // Any entry that is not a CardItem is dropped. The selected index is then used against this
    // filtered list, for navigation and for highlighting.
    val items = state.recommendations.filterIsInstance<CardItem>()

    // Keyed on selected and items so the lambda never captures a stale index. For example, with 5
    // items and selected at 2, the right key sets the index to 3.
    val moveRight = remember(selected, items, viewModel, onMoveToNextBlock) {
        { selectNextItem(selected, items, viewModel, onMoveToNextBlock) }
    }

    // The Boolean result is returned from onLeftClick as the key-consumed flag, so its value
    // decides whether the left key travels further.
    val moveLeft = remember(selected, onLastClick, showEmptyItem, viewModel, onMoveToNextBlock) {
        { moveToPreviousItem(selected, onLastClick, showEmptyItem, viewModel, onMoveToNextBlock) }
    }

    // Set only by onSectionFocusChanged on the row modifier. Reading it here and in each card item
    // makes the card highlight recompose when the row gains or loses focus.
    val isFocused = remember { mutableStateOf(false) }
    val currentFocused = isFocused.value
    val context = LocalContext.current
    val buttonTitle = stringResource(id = R.string.recommendations_title)

    // Runs before the state branches, so it is called in the loading, empty and list states alike.
    listState.EnableScroll(selected, true, currentFocused)

    // Loading placeholder
    if (state.isLoading) {
        val spacing = NewDimens.dp16.dp
        // The focusRequester and a trailing focusable let the placeholder take focus while
        // loading. Up, down and back are always consumed here, even when their callbacks are null,
        // because invokeAndConsume returns true.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onDpadKeyWithHold(
                    onUpClick = { invokeAndConsume(onClicked) },
                    onDownClick = { invokeAndConsume(onSecondClicked) },
                    onBackClick = { invokeAndConsume(onFirstClicked) },
                )
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(spacing)
        ) {
            // A bar at 30% of the width that stands in for the section title.
            ShimmerBox(
                modifier = Modifier
                    .fillMaxWidth(0.3f),
                height = NewDimens.dp16.dp,
                cornerRadius = NewDimens.dp8.dp,
            )

            LazyRow(
                modifier = Modifier.padding(start = paddingHorizontal),
                contentPadding = PaddingValues(horizontal = paddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(verticalPadding)
            ) {
                // A fixed count of 12 placeholder cards, whatever the real list size turns out to
                // be.
                items(12) {
                    ShimmerBox()
                }
            }
        }
    } else if (items.isEmpty() && isShowEmpty) {
        // Empty state
        Row(
            modifier = modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    onFocusEntered(onItemFocused, focusState)
                }
                .onDpadKeyWithHold(
                    onUpClick = { invokeAndConsume(onClicked) },
                    onDownClick = { invokeAndConsume(onSecondClicked) },
                    onBackClick = { invokeAndConsume(onFirstClicked) },
                )
                .focusable(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        ) {
            // The 16:9 height is 240 / (16/9) = 135dp. It is passed to the painter so the loaded
            // resource matches the box that aspectRatio lays out.
            val imageWidth = NewDimens.dp240.dp
            val imageHeight = imageWidth / (16f / 9f)
            Image(
                modifier = Modifier
                    .width(imageWidth)
                    .aspectRatio(16f / 9f),
                painter = rememberSafePainterResource(
                    R.drawable.img_recommendations_empty,
                    ResourcePainterType.IMAGE,
                    imageWidth,
                    imageHeight,
                ),
                contentDescription = "muvic"
            )
            // Uses titleTextSize at normal weight, unlike the bold SectionTitle shown in the list
            // branch.
            Text(
                text = stringResource(R.string.recommendations_empty),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = titleTextSize)
                    .copy(fontWeight = FontWeight.Normal)
            )
        }
    } else if (items.isNotEmpty()) {
        // Reached only when not loading and at least one CardItem exists. When the list is empty
        // and isShowEmpty is false, nothing is emitted and focusRequester is attached to no node.
        Column(
            modifier = modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Section title
            if (showTitle) {
                SectionTitle(
                    text = buttonTitle,
                    fontWeight = FontWeight.Bold,
                    color = paletteLowI
                )
            }

            // The order matters. The focus requester, the focus listener, the click and the key
            // handlers all sit on the LazyRow itself, so one focused row drives navigation through
            // the selected index.
            val modifierMain = Modifier
                .fillMaxWidth()
                .runIf(requestFocus) {
                    // When requestFocus is true, this start padding adds to the contentPadding
                    // start, so the first card is inset by twice paddingHorizontal.
                    padding(start = paddingHorizontal)
                }
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    onSectionFocusChanged(onItemFocused, isFocused, focusState)
                }
                .tvClickable(
                    direction = TvClickDirection.Enter,
                    onClick = {
                        val item = items[selected]
                        onLongClicked?.invoke(item)
                        router.navigateToItem(item)
                    },
                    onLongClick = null,
                    interactionSource = remember { MutableInteractionSource() },
                )
                .onDpadKeyWithHold(
                    onUpClick = { invokeAndConsume(onClicked) },
                    onDownClick = { invokeAndConsume(onSecondClicked) },
                    onLeftClick = { moveLeft() },
                    onRightClick = {
                        moveRight()
                        true
                    },
                )
                .runIf(onFirstClicked != null) {
                    // A second key handler that exists only when onFirstClicked is non-null.
                    // Otherwise no back handling is attached by this section.
                    onDpadKeyWithHold(onBackClick = { invokeAndConsume(onFirstClicked) })
                }

            // LazyRow for cards
            LazyRow(
                modifier = modifierMain,
                state = listState,
                contentPadding = PaddingValues(horizontal = paddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(verticalPadding)
            ) {
                // Receives the LazyRow scope explicitly, since buildCardItems is a plain function
                // that appends items rather than an extension on the scope.
                buildCardItems(
                    items = items,
                    selectedIndex = selected,
                    context = context,
                    cardWidth = cardWidth,
                    contentModifier = contentModifier,
                    isFocusable = isFocusable,
                    isAssetShowingDetails = isAssetShowingDetails,
                    titlePadding = titlePadding,
                    isFocused = isFocused,
                    scope = this,
                )
            }
        }
    }
}

/**
 * Items come from the caller rather than a view model. Focus between cards is handled by
 * TvFocusableRow, which reports the focused index through onFocused. Each card is sized from its
 * own layout type, not from a shared width.
 */
@Composable
fun RecommendationsFocusableSection(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    isFocusable: Boolean = false,
    focusScope: TvFocusScope,
    sectionKey: String,
    items: List<CardItem>,
    itemKey: (Int, CardItem) -> Any,
    isAssetShowingDetails: Boolean,
    showTitle: Boolean = true,
    paddingHorizontal: Dp = NewDimens.dp48Alias.dp,
    verticalPadding: Dp = NewDimens.dp12.dp,
    titlePadding: Dp = NewDimens.dp24Alias.dp,
    onFocused: (Int) -> Unit,
) {
    val context = LocalContext.current
    val buttonTitle = stringResource(id = R.string.recommendations_title)

    // The same sectionKey is registered on this column and passed to TvFocusableRow, which ties
    // the row's focus to this section of focusScope.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .tvFocusSection(focusScope, sectionKey),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Section title
        if (showTitle) {
            SectionTitle(
                text = buttonTitle,
                fontWeight = FontWeight.Bold,
                color = paletteLowI
            )
        }

        // The key lambda receives the item first and the index second, swaps them to match
        // itemKey's (index, item) order, and turns the result into a String.
        TvFocusableRow(
            focusScope,
            sectionKey,
            items,
            { rowItem, index -> itemKey(index, rowItem as CardItem).toString() },
            contentPadding = PaddingValues(horizontal = paddingHorizontal),
            horizontalArrangement = Arrangement.spacedBy(verticalPadding),
            onFocusedItemChanged = onFocused,
        ) { rowItem, _, itemFocused ->
            val item = rowItem as CardItem
            val urlLogoImage = ""
            val icon = rememberStudioLogo(context, urlLogoImage)
            // The height divides the width by the ratio. For example, a 300dp card with a ratio of
            // 1.5 is 200dp tall.
            val cardRatio = item.layoutType.toAspectRatio()
            val width = item.layoutType.getCardSize().dp
            val height = width / cardRatio.ratio

            // Here hasFocus comes from TvFocusableRow's per-item focus, not from a selected index.
            // The cache key joins id and layoutType, so one item shown in two layouts is cached
            // twice.
            BaseCollectionCard(
                modifier = contentModifier
                    .testTag(TestTags.Cards.cardTag(item.contentIdentity)),
                showTitle = isFocusable,
                bitmap = icon,
                title = item.studioIconUrl,
                hasFocus = itemFocused,
                ageRestrictionTag = item.ageRating,
                cardWidth = width,
                cardHeight = height,
                imageUrl = item.getCardImage(),
                ratio = cardRatio,
                cacheKeyId = "${item.id}_${item.layoutType}",
                backgroundColor = cardGradientBrush,
                overSubtitle = item.title,
                secondSubtitle = item.subtitle,
                ratingsInfo = item.currentRatingInfo,
            )
        }
    }
}

/**
 * Always returns true, so the key counts as handled even when no action is supplied.
 */
private fun invokeAndConsume(action: (() -> Unit)?): Boolean {
    action?.invoke()
    return true
}

/**
 * Acts only on gaining focus. Losing focus triggers nothing, and no focus flag is kept for the
 * empty-state row.
 */
private fun onFocusEntered(onItemFocused: (() -> Unit)?, focusState: FocusState) {
    if (focusState.isFocused) {
        onItemFocused?.invoke()
    }
}

/**
 * The next index is clamped to the last index. For example, with 5 items and selected at 4, it
 * stays at 4, yet setSelectedIndex and onMoveToNextBlock are still called with 4.
 */
private fun selectNextItem(
    selected: Int,
    items: List<CardItem>,
    viewModel: RecommendationViewModel,
    onMoveToNextBlock: ((Int) -> Unit)?,
) {
    val newIndex = (selected + 1).coerceAtMost(items.lastIndex)
    viewModel.setSelectedIndex(newIndex)
    onMoveToNextBlock?.invoke(newIndex)
}

// At the first item the key goes to onLastClick and the result tells whether it is consumed.
private fun moveToPreviousItem(
    selected: Int,
    onLastClick: (() -> Unit)?,
    showEmptyItem: Boolean,
    viewModel: RecommendationViewModel,
    onMoveToNextBlock: ((Int) -> Unit)?,
): Boolean {
    if (selected == 0) {
        onLastClick?.invoke()
        return showEmptyItem
    }
    // For example, selected 3 becomes 2. The new index is stored in the view model and passed to
    // onMoveToNextBlock, the same callback the right key uses, and the key is consumed.
    val newIndex = selected.dec()
    viewModel.setSelectedIndex(newIndex)
    onMoveToNextBlock?.invoke(newIndex)
    return true
}

/**
 * Both gaining and losing focus are written to isFocused, so the card highlight clears when focus
 * leaves the row. The callback fires only on gain.
 */
private fun onSectionFocusChanged(
    onItemFocused: (() -> Unit)?,
    isFocused: MutableState<Boolean>,
    focusState: FocusState,
) {
    isFocused.value = focusState.isFocused
    if (focusState.isFocused) {
        onItemFocused?.invoke()
    }
}

/**
 * Appends one composable item per card to the given scope. Every card takes the shared cardWidth,
 * and each height comes from that card's own aspect ratio.
 */
private fun buildCardItems(
    items: List<CardItem>,
    selectedIndex: Int,
    context: Context,
    cardWidth: Dp,
    contentModifier: Modifier,
    isFocusable: Boolean,
    isAssetShowingDetails: Boolean,
    titlePadding: Dp,
    isFocused: MutableState<Boolean>,
    scope: LazyListScope,
) {
    scope.itemsIndexed(items) { index, item ->
        val selected = index == selectedIndex && isFocused.value
        val urlLogoImage = ""
        val icon = rememberStudioLogo(context, urlLogoImage)
        val cardRatio = item.layoutType.toAspectRatio()
        val height = cardWidth / cardRatio.ratio

        // Each card also gets its own focusable modifier, in addition to the row-level focus
        // handling in modifierMain.
        BaseCollectionCard(
            modifier = contentModifier
                .testTag(TestTags.Cards.cardTag(item.contentIdentity))
                .focusable(),
            showTitle = isFocusable,
            bitmap = icon,
            title = item.studioIconUrl,
            hasFocus = selected,
            ageRestrictionTag = item.ageRating,
            cardWidth = cardWidth,
            cardHeight = height,
            imageUrl = item.getCardImage(),
            ratio = cardRatio,
            cacheKeyId = "${item.id}_${item.layoutType}",
            backgroundColor = cardGradientBrush,
            overSubtitle = item.title,
            secondSubtitle = item.subtitle,
            ratingsInfo = item.currentRatingInfo,
        )
    }
}
