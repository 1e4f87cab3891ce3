/*
 * Renders the search-results area of a TV search screen: an animated top-matches block above a
 * fixed-column grid of result cards, with D-pad navigation handled by hand. SearchCardsView builds
 * headings and a card-only list from state.items and gets column counts from the view model. It
 * also decides whether the top-matches block has a place above the grid and whether it is shown.
 * Arrow keys on the grid change a shared focused-card index rather than moving Compose focus
 * between cards. Effects then scroll the grid to that index and return focus to the outer column
 * when the top-matches block reappears. CardGridText draws headings that take no focus, and
 * TopMatchCard draws one zoomable card with up to two text lines.
 */
package by.a1.androidTv.screens.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.composable.HandleGridScroll
import by.a1.common.composable.enterVerticalAnimation
import by.a1.common.composable.exitVerticalAnimation
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.Card
import by.a1.androidTv.screens.main.CardItemView
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.cardAnimation
import by.a1.androidTv.screens.main.horizontalPaddingBetweenCards
import by.a1.common.belta.BeltaConfig
import by.a1.common.composable.Dimens
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardItem
import by.a1.common.content.search.TopMatchItem
import by.a1.common.features.blocks.BlockTitle
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.features.search.SearchState
import by.a1.common.utils.onBackgroundMedium
import by.a1.common.R
import com.talnemex.difflist.WithId

/**
 * The MutableState and MutableIntState parameters are written here as well as read, so the caller
 * that owns them sees focus, keyboard and navigation changes made by this block.
 */
@Composable
fun SearchCardsView(
    vm: SearchAndroidTvViewModel,
    isCardsBlockFocused: MutableState<Boolean>,
    topMatchesFocusRequester: FocusRequester,
    cardsBlockFocusRequester: FocusRequester,
    searchResultsBlockFocusRequester: FocusRequester,
    filtersFocusRequester: FocusRequester,
    state: SearchState,
    onNavigateToContent: MutableState<Boolean>,
    focusedTopMatchCardIndex: MutableIntState,
    focusedContentCardIndex: MutableIntState,
    isSearchEnabled: Boolean,
    isKeyboardVisible: Boolean,
    isKeyboardBlockVisible: MutableState<Boolean>,
    isTablet: Boolean,
    isContentOpenedFromTopMatches: MutableState<Boolean>,
    isTopMatchesVisible: Boolean,
    isFiltersShown: Boolean,
    searchPageHorizontalPadding: Dp
) {
    val router = LocalRouter.current
    val items = state.items.items
    // Non-null only when the first item is an EmptySearchResult; it is recomputed whenever a
    // different items list instance arrives, because items is the remember key.
    val collectionTitle by remember(items) {
        derivedStateOf {
            if (items.isNotEmpty() && items.first() is EmptySearchResult) {
                (items.first() as EmptySearchResult).collectionTitle
            } else null
        }
    }
    // Looks at the first item, then the second, so a title placed after a leading marker is still
    // found: for [EmptySearchResult, BlockTitle, card, …] it yields the BlockTitle. Unlike
    // collectionTitle this is not delegated, so it is read through .value.
    val blockTitle = remember(items) {
        derivedStateOf {
            if (items.isNotEmpty() && items.first() is BlockTitle) {
                items.first() as BlockTitle
            } else if (items.size > 1 && items[1] is BlockTitle) {
                items[1] as BlockTitle
            } else null
        }
    }

    // Keeps only CardItem entries, dropping titles and empty-result markers, so
    // focusedContentCardIndex always indexes this filtered list, not items.
    val cardsList = remember(items) {
        mutableStateOf(items.filterIsInstance<CardItem>())
    }
    // rememberSaveable keeps this flag across recreation, so the top-matches visibility computed
    // from it survives as well.
    val isSearchResultsBlockFocused = rememberSaveable {
        mutableStateOf(false)
    }
    val isTopMatchesBlockFocused = rememberSaveable {
        mutableStateOf(false)
    }

    // Keyed on the card list and on isCardsBlockFocused, so the count is recomputed when either
    // changes. The first card's type drives the count, and a null type is passed through when
    // there are no cards.
    val contentGridColumnsCount = remember(cardsList.value, isCardsBlockFocused.value) {
        derivedStateOf {
            vm.getGridColumnsCount(
                cardType = cardsList.value.firstOrNull()?.type,
                isTablet = isTablet
            )
        }
    }
    val topMatches = state.topMatches

    // Top matches always ask for the vertical layout's column count, whatever the result cards'
    // type.
    val topMatchColumnsCount by remember(topMatches, isCardsBlockFocused.value) {
        derivedStateOf {
            vm.getGridColumnsCount(
                cardType = CardLayoutType.VERTICAL,
                isTablet = isTablet
            )
        }
    }
    // A plain remember, not saveable, so the grid's scroll position is not kept across recreation.
    val contentCardsGridState = remember { LazyGridState() }
    // One-shot flag: the Up handler sets it and the LaunchedEffect below clears it after
    // requesting focus.
    val topMatchBlockFocusRequested = rememberSaveable { mutableStateOf(false) }
    // Trims the matches to a single row: 7 matches with 5 columns gives 5.
    val visibleTopMatches =
        remember(topMatches, topMatchColumnsCount) {
            derivedStateOf {
                topMatches.take(topMatchColumnsCount)
            }
        }
    // True when returning from opened content, or when there are matches for a non-empty query and
    // the keyboard is not showing while search is enabled. It is keyed on topMatches and items, so
    // a later change to onNavigateToContent alone does not re-evaluate it.
    val isTopMatchBlockPositioned =
        rememberSaveable(topMatches, items) {
            mutableStateOf(
                onNavigateToContent.value || (
                        (
                                topMatches.isNotEmpty() &&
                                        state.enteredQuery.isNotEmpty() &&
                                        !(isKeyboardVisible && isSearchEnabled)
                                )
                        )
            )
        }
    // Hidden while the results grid holds focus or search is enabled. The Up handler can force it
    // to true, and it stays true until one of its keys changes.
    val isTopMatchBlockVisible =
        rememberSaveable(isTopMatchBlockPositioned.value, isSearchResultsBlockFocused.value) {
            mutableStateOf(
                isTopMatchBlockPositioned.value && !isSearchResultsBlockFocused.value && !isSearchEnabled
            )
        }

    // The focus request waits for this effect so that it runs after the block has been made
    // visible. Clearing the flag stops it from firing again on the next visibility change.
    LaunchedEffect(
        isTopMatchBlockVisible.value,
        topMatchBlockFocusRequested.value
    ) {
        if (isTopMatchBlockVisible.value && topMatchBlockFocusRequested.value) {
            cardsBlockFocusRequester.requestFocus()
            topMatchBlockFocusRequested.value = false
        }
    }

    // Shared horizontal page padding for the top-matches block and the headings.
    val modifier = Modifier.padding(horizontal = searchPageHorizontalPadding)
    Column(
        Modifier.onFocusChanged {
            // hasFocus is true while any descendant holds focus, so this tracks the whole block,
            // not only the column itself.
            isCardsBlockFocused.value = it.hasFocus
        }
            .focusRequester(cardsBlockFocusRequester)
            .fillMaxSize()
    ) {
        AnimatedVisibility(
            visible = isTopMatchBlockVisible.value,
            enter = enterVerticalAnimation,
            exit = exitVerticalAnimation
        ) {
            // Top matches
            TopMatchesContent(
                modifier = modifier,
                isTopMatchesBlockFocused = isTopMatchesBlockFocused,
                topMatchesFocusRequester = topMatchesFocusRequester,
                isFiltersShown = isFiltersShown,
                isSearchEnabled = isSearchEnabled,
                isKeyboardVisible = isKeyboardVisible,
                filtersFocusRequester = filtersFocusRequester,
                focusedTopMatchCardIndex = focusedTopMatchCardIndex,
                topMatchColumnsCount = topMatchColumnsCount,
                isKeyboardBlockVisible = isKeyboardBlockVisible,
                visibleTopMatches = visibleTopMatches.value,
                onNavigateToContent = onNavigateToContent,
                isContentOpenedFromTopMatches = isContentOpenedFromTopMatches,
                router = router,
                searchPageHorizontalPadding = searchPageHorizontalPadding
            )
        }
        // The headings and grid are composed only while search is enabled, or while the keyboard
        // and top matches are both visible.
        if (isSearchEnabled || (isKeyboardVisible && isTopMatchesVisible)) {
            // The hint shows only while the focused card is in the first row and the top-matches
            // block is hidden. With 4 columns, indices 0–3 show it and index 4 hides it.
            collectionTitle?.let { collectionTitle ->
                AnimatedVisibility(
                    visible = focusedContentCardIndex.intValue < contentGridColumnsCount.value &&
                            !isTopMatchBlockVisible.value,
                    modifier = modifier,
                    enter = enterVerticalAnimation,
                    exit = exitVerticalAnimation
                ) {
                    CardGridText(
                        text = stringResource(R.string.not_found_specify_your_request_or_choose, collectionTitle),
                        modifier = Modifier.padding(bottom = Dimens.dimen20dp)
                    )
                }
            }

            // With cards present, the heading is the block title or a default "search results"
            // text; with none, a "not found" message takes its place.
            if (cardsList.value.isNotEmpty()) {
                CardGridText(text = blockTitle.value?.title ?: stringResource(R.string.search_results), modifier = modifier)
            } else {
                CardGridText(
                    text = stringResource(id = R.string.not_found_specify_your_request),
                    modifier = Modifier.padding(start = searchPageHorizontalPadding, top = Dimens.dimen20dp, end = searchPageHorizontalPadding)
                )
            }

            AnimatedVisibility(
                visible = cardsList.value.isNotEmpty(),
                enter = enterVerticalAnimation,
                exit = exitVerticalAnimation
            ) {
                // The grid itself is the single focusable node and the cards take no focus, so the
                // focused look comes only from focusedContentCardIndex. Enter sets
                // onNavigateToContent, clears isContentOpenedFromTopMatches and navigates the
                // router to the focused card cast to WithId.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(contentGridColumnsCount.value),
                    modifier = Modifier
                        .focusRequester(searchResultsBlockFocusRequester)
                        .fillMaxSize()
                        .padding(top = Dimens.dimen6dp)
                        .onFocusChanged {
                            isSearchResultsBlockFocused.value = it.hasFocus
                        }
                        .animateContentSize(animationSpec = tween(400))
                        .onKeyEvent(
                            up = {
                                if (focusedContentCardIndex.intValue >= contentGridColumnsCount.value) {
                                    // Up moves one row while not in the first row: with 4 columns,
                                    // index 6 becomes 2.
                                    focusedContentCardIndex.intValue -= contentGridColumnsCount.value
                                } else {
                                    // From the first row, Up goes to the filters when top matches
                                    // have no place, or else shows and refocuses the top-matches
                                    // block.
                                    if (!isTopMatchBlockPositioned.value) {
                                        // Request focus to Search Filters.
                                        if (isFiltersShown) {
                                            filtersFocusRequester.requestFocus()
                                        } else {
                                            // Returning false leaves the key event unhandled, so
                                            // it can propagate when there are neither filters nor
                                            // top matches to move to.
                                            return@onKeyEvent false
                                        }
                                    } else {
                                        // Show the Top Matches block and focus it.
                                        isTopMatchBlockVisible.value = true
                                        topMatchBlockFocusRequested.value = true
                                    }
                                }
                                true
                            },
                            down = {
                                focusedContentCardIndex.intValue =
                                    if (focusedContentCardIndex.intValue + contentGridColumnsCount.value > cardsList.value.lastIndex) {
                                        // Down clamps to the last card instead of staying put.
                                        // With 10 cards (lastIndex 9) and 4 columns, index 7 would
                                        // become 11, so it becomes 9.
                                        cardsList.value.lastIndex
                                    } else {
                                        focusedContentCardIndex.intValue + contentGridColumnsCount.value
                                    }
                                true
                            },
                            left = {
                                if (focusedContentCardIndex.intValue % contentGridColumnsCount.value == 0) { //first item in the row
                                    // Request focus to the Keyboard.
                                    isKeyboardBlockVisible.value = true
                                } else {
                                    // Left in the first column (index % columns == 0, for example
                                    // index 4 with 4 columns) opens the keyboard block instead;
                                    // otherwise it moves one card left.
                                    focusedContentCardIndex.intValue -= 1
                                }
                                true
                            },
                            right = {
                                if (focusedContentCardIndex.intValue < cardsList.value.lastIndex) {
                                    // Right can wrap into the next row: with 4 columns, index 3
                                    // becomes 4. On the last card it returns false, so the event
                                    // is left unhandled.
                                    focusedContentCardIndex.intValue += 1
                                } else {
                                    return@onKeyEvent false
                                }
                                true
                            },
                            enter = {
                                onNavigateToContent.value = true
                                isContentOpenedFromTopMatches.value = false
                                router.navigate(cardsList.value[focusedContentCardIndex.intValue] as WithId)
                                true
                            }
                        )
                        .focusable(),
                    state = contentCardsGridState,
                    contentPadding = PaddingValues(
                        start = searchPageHorizontalPadding,
                        top = Dimens.dimen16dp,
                        end = searchPageHorizontalPadding,
                        bottom = Dimens.dimen40dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                    horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards)
                ) {
                    // All cards in the grid share the width of the first card.
                    val cardWidth = cardsList.value.firstOrNull()?.cardWidth() ?: 0.dp
                    val cards = cardsList.value
                    // Combining index and id keeps the keys unique even when results repeat an id.
                    itemsIndexed(cards, key = { index, item -> "$index:${item.id}" }) { index, item ->
                        CardItemView(
                            item = item,
                            isFocused = isSearchResultsBlockFocused.value && index == focusedContentCardIndex.intValue,
                            cardWidth = cardWidth
                        )
                    }
                }
            }
            // Reports grid scrolling to the view model
            HandleGridScroll(
                cardsGridState = contentCardsGridState,
                visibleSelectedCardIndex = focusedContentCardIndex.intValue,
                carouselIndicatorsCount = 0,
                columns = contentGridColumnsCount.value
            ) { visibleIndexRange, isScrollingDown, visibleItemsCount ->
                vm.handleGridScroll(
                    visibleIndexRange = visibleIndexRange,
                    isScrollingDown = isScrollingDown,
                    visibleItemsCount = visibleItemsCount
                )
            }
            // Keyed on the index and the column count, so a change to either scrolls again; a
            // viewport height of zero means the grid has not been measured yet.
            LaunchedEffect(
                key1 = focusedContentCardIndex.intValue,
                key2 = contentGridColumnsCount.value
            ) {
                // Scroll only once the grid has been laid out.
                if (contentCardsGridState.layoutInfo.viewportSize.height > 0) {
                    contentCardsGridState.animateScrollToItem(focusedContentCardIndex.intValue)
                }
            }
        }
    }
}

/**
 * Headings are explicitly non-focusable, so D-pad focus passes over them. They fill the width and
 * use the h6 style.
 */
@Composable
private fun CardGridText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusable(enabled = false),
        style = MaterialTheme.typography.h6
    )
}

/**
 * Sizes a single card from its incoming constraints and zooms it slightly while focused. The
 * aspect ratio is width/height: 0.5625 (9:16) for vertical cards and 16:9 otherwise. For example,
 * a 180dp-wide vertical card is 320dp tall, or about 189×336dp at the 1.05 focus zoom.
 */
@Composable
private fun TopMatchCard(item: TopMatchItem, modifier: Modifier, isFocused: Boolean = false, cardLayoutType: CardLayoutType) {
    BoxWithConstraints(modifier) {
        val cardAspectRatio = if (cardLayoutType == CardLayoutType.VERTICAL) 0.5625f else 1.7777778f
        // The width comes from the minimum width constraint, so the modifier passed in needs to
        // set one, such as a fixed width; with a minimum of 0 the card has no size.
        val cardWidth = minWidth
        val cardHeight = cardWidth / cardAspectRatio

        val zoomRatio by animateFloatAsState(
            if (isFocused) 1.05f else 1f,
            label = "zoomRatio",
            animationSpec = cardAnimation
        )
        Column {
            // requiredSize lets the zoomed card grow past the parent's bounds instead of being
            // clamped to them.
            Card(Modifier.requiredSize(cardWidth * zoomRatio, cardHeight * zoomRatio), isFocused) {
                TopMatchCardContent(item, cardAspectRatio)
            }
            // Both text lines are skipped when the subtitle is empty. The first line is normally
            // the title, but in Belta mode it is the subtitle when that differs from the title.
            if (item.subTitle.isNotEmpty()) {
                Spacer(Modifier.height(Dimens.dimen10dp))
                Text(
                    text = if (BeltaConfig.isBelta && item.title != item.subTitle) item.subTitle else item.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1
                )
                val textColor = if (isFocused) {
                    MaterialTheme.colors.onBackground
                } else {
                    MaterialTheme.colors.onBackgroundMedium
                }
                val animatedTextColor by animateColorAsState(textColor, label = "")
                // The second line appears only when title and subtitle differ and shows the string
                // the first line did not, so the two lines never repeat. Its color animates
                // between medium and full emphasis as focus changes.
                if (item.title != item.subTitle) {
                    Text(
                        text = if (BeltaConfig.isBelta) item.title else item.subTitle,
                        modifier = Modifier.padding(top = Dimens.dimen3dp),
                        color = animatedTextColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}
