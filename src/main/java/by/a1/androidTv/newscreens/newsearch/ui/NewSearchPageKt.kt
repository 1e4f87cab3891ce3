/*
 * Composes a TV search screen with a query box, a suggestion row or voice-input wave, an on-screen
 * keyboard, and then content blocks, filtered result cards or cards from an earlier search,
 * depending on the SearchMode held by SearchViewModel. NewSearchPage reads the view model's state
 * and builds a list of focus sections in the same order as the grid items it emits. It hands both
 * to TvFocusableGridScreen along with callbacks for clicks, focus changes, visible items and
 * directional moves. Those callbacks send focus indices and paging requests back to the view model
 * and open the menu from the left edge. Clicks go through onSearchPageItemClick, and the private
 * helpers at the end draw cards, shimmers, suggestions, filters, the query box and the speech
 * wave.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import android.content.Context
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.dialogs.filters.GroupFiltersDialog
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusVerticalNavigation
import by.a1.androidTv.newscreens.focussystem.data.TvFocusableGridBehavior
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.focussystem.helper.buildRowSections
import by.a1.androidTv.newscreens.focussystem.helper.createEmptyItem
import by.a1.androidTv.newscreens.focussystem.helper.createSection
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.androidTv.newscreens.focussystem.ui.buildBannerKey
import by.a1.androidTv.newscreens.focussystem.ui.buildItemKey
import by.a1.androidTv.newscreens.focussystem.ui.tvBlockSection
import by.a1.androidTv.newscreens.focussystem.ui.virtualStartIndex
import by.a1.androidTv.newscreens.helper.BlockPageHelper
import by.a1.androidTv.newscreens.helper.DigitInputHandling
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.androidTv.newscreens.helper.dispatchPinKey
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.menu.ReportScreenReady
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.blockRowItems
import by.a1.androidTv.newscreens.newsearch.data.SearchFilterRowItem
import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.androidTv.newscreens.newsearch.data.SearchPageState
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.androidTv.newscreens.newsearch.data.cardKey
import by.a1.androidTv.newscreens.newsearch.data.itemIndexForSectionKey
import by.a1.androidTv.newscreens.newsearch.data.keyboardRowKey
import by.a1.androidTv.newscreens.newsearch.data.oldCollectionRowKeyAt
import by.a1.androidTv.newscreens.newsearch.data.resultCollectionsRowKeyAt
import by.a1.androidTv.newscreens.newsearch.data.suggestionKey
import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchViewModel
import by.a1.androidTv.newscreens.newsubscriptions.details.ui.FocusedCollectionsItem
import by.a1.androidTv.newscreens.newsubscriptions.details.ui.openCardItem
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.TvFocusableCommonKeyboardState
import by.a1.androidTv.screens.keyboard.view.rememberTvFocusableCommonKeyboardState
import by.a1.androidTv.screens.keyboard.view.tvFocusableCommonKeyboardView
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.navigation.helper.shouldNavigateBackToMenu
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.search.SuggestionItem
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.LocalDensityScale
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.SearchBorderColor
import by.a1.uikit.theme.SearchHintColor
import by.a1.uikit.theme.SearchTextColor
import by.a1.uikit.theme.cardBackgroundBrush
import by.a1.uikit.theme.cardOverlayBrush
import by.a1.uikit.view.animation.Lottie
import by.a1.uikit.view.chip.NewChip
import by.a1.uikit.view.modifier.runIf
import coil3.SingletonImageLoader
import kotlinx.coroutines.delay
import by.a1.common.R as CommonR
import by.a1.uikit.R as UikitR

@Composable
fun NewSearchPage(
    rootNavController: NavHostController,
    pageId: String
) {
    // The view model is built through a factory lambda so it receives pageId; later compositions
    // get the same instance back from the view-model store.
    val viewModel: SearchViewModel = viewModel { SearchViewModel(pageId) }
    val filtersDialogWidth = LocalDensityScale.current
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val router = LocalRouter.current
    val menuUiController = LocalMenuUiController.current
    val menuState by menuUiController.menuState.collectAsStateWithLifecycle()
    val isLowRamDevice = LocalLowRamDevice.current
    var isPageFocused by remember { mutableStateOf(false) }
    var showFiltersDialog by remember { mutableStateOf(false) }
    var lastFocusedSectionKey by remember { mutableStateOf<String?>(null) }
    // Both flags are saved per pageId, so the shimmer state survives state restoration and only
    // starts over for a different page id; together they make the full-page shimmer a one-time
    // gate.
    var initialShimmerMinDurationPassed by rememberSaveable(pageId) { mutableStateOf(false) }
    var initialPageShimmerConsumed by rememberSaveable(pageId) { mutableStateOf(false) }
    val backgroundBrush = remember { cardBackgroundBrush }
    val overlayBrush = remember { cardOverlayBrush }
    val cardShape = MaterialTheme.shapes.medium
    val imageLoader = remember(context) { SingletonImageLoader.get(context) }
    // These hold the latest card counts and mode so the image-loader dispose callback below,
    // created once, reads current values rather than the ones captured at its first composition.
    val resultsCount = rememberUpdatedState(uiState.resultCards.size)
    val oldSearchCount = rememberUpdatedState(uiState.oldSearchCards.size)
    val searchMode = rememberUpdatedState(uiState.mode)

    // Keeps the initial page shimmer visible for at least 600 ms
    LaunchedEffect(pageId, initialPageShimmerConsumed) {
        // Once the shimmer has been consumed there is nothing to wait for, so the flag is set at
        // once; this also covers a restored state in which consumed is already true.
        if (initialPageShimmerConsumed) {
            initialShimmerMinDurationPassed = true
            return@LaunchedEffect
        }
        initialShimmerMinDurationPassed = false
        delay(600L)
        initialShimmerMinDurationPassed = true
    }

    val languageKeyboards = setOf(LanguageKeyboardTypes.RU, LanguageKeyboardTypes.EN)
    val specialKeyboards = setOf(
        SpecialSymbolsKeyboardTypes.NUMERIC,
        SpecialSymbolsKeyboardTypes.SPECIAL,
        SpecialSymbolsKeyboardTypes.SEARCH,
    )
    val keyboardKeyWidth = scale(NewDimens.keyboardKeySize)
    val keyboardKeyHeight = scale(NewDimens.keyboardKeyHeight)
    val keyboardKeySize = NewDimens.keyboardKeySize
    val keyboardKeySpacing = scale(NewDimens.spacingLarge)
    val screenWidthDp = configuration.screenWidthDp
    // Banner sizes follow the screen width: on a 960 dp wide screen the banner is 768 dp wide and
    // the wide banner 816 dp, and the banner height is the banner width divided by the R21X9
    // ratio.
    val bannerWidth = remember(screenWidthDp) { screenWidthDp.dp * 0.8f }
    val bannerHeight = remember(bannerWidth) { bannerWidth / ImageAspectRatio.R21X9.ratio }
    val wideBannerWidth = remember(screenWidthDp) { screenWidthDp.dp * 0.85f }
    val keyboardBottomPadding = NewDimens.spacingMedium
    val suggestionsHeight = scale(NewDimens.suggestionRowHeight)
    val searchBoxHeight = scale(NewDimens.searchBoxHeight)
    // Height reserved for the full-page shimmer: four scaled key widths, three key spacings, four
    // unscaled key sizes and the suggestion row; the search box height is added where the shimmer
    // is called.
    val keyboardHeight = keyboardKeyWidth * 4 + 3 * keyboardKeySpacing + keyboardKeySize * 4 + suggestionsHeight
    val screenTitle = stringResource(R.string.search_page_title)
    // True when any menu item is a TV page; it is passed on to card and block navigation.
    val hasActiveMenuItem = menuUiController.menuItems.any { it.isTvPage }
    val canGoBackToMenu = shouldNavigateBackToMenu(rootNavController.currentBackStackEntry, menuUiController)
    // Shared by all left-edge rules below: the menu opens only when the current back-stack entry
    // allows going back to it and the view model is not blocking menu navigation; the edge lambdas
    // still yield true when it does not open.
    val openMenuFromEdge: () -> Unit = {
        if (canGoBackToMenu && !viewModel.isMenuNavigationBlocked()) {
            menuUiController.openMenu()
        }
    }
    // Only a denial is handled here; a grant does not start recognition by itself, so recognition
    // begins on the next microphone press that finds the permission granted.
    val recordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            viewModel.onRecordAudioPermissionDenied()
        }
    }
    // Keyed on Unit, the recognizer is set up once when the page enters composition and released
    // when it leaves; this runs even while the initial shimmer is shown, because the early return
    // comes later.
    DisposableEffect(Unit) {
        viewModel.initSpeechRecognizer(context)
        onDispose {
            viewModel.releaseSpeechRecognizer()
        }
    }
    // When the page leaves composition outside BLOCKS mode with any result or old-search cards
    // loaded, the image loader's memory cache is cleared; a null memoryCache leaves nothing to
    // clear.
    DisposableEffect(imageLoader) {
        onDispose {
            if (searchMode.value != SearchMode.BLOCKS && (resultsCount.value > 0 || oldSearchCount.value > 0)) {
                imageLoader.memoryCache?.clear()
            }
        }
    }

    // Text edits, OK, microphone and bucket presses are wired to the view model; the bucket clears
    // the text, the suggestions and the results in one press.
    val keyboardState = rememberTvFocusableCommonKeyboardState(
        uiState.searchText,
        languageKeyboards,
        specialKeyboards,
        { text ->
            viewModel.setSearchText(text)
            // Each edit first stores the new text in the view model and then reports the change.
            viewModel.onSearchTextChanged(text)
        },
        clickOk = viewModel::onSearchSubmit,
        clickMicro = {
            val speechState = uiState.speechRecognizerState
            val hasPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
            Log.d("SearchVoice", "mic click speechState=$speechState, permission=$hasPermission")
            if (uiState.speechRecognizerState != SpeechRecognizerState.STARTED) {
                // With RECORD_AUDIO granted, recognition starts; without it, the system permission
                // request is launched. A press while recognition is STARTED sets the state to
                // INTERRUPTED instead.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.startSpeechRecognition()
                } else {
                    recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            } else {
                viewModel.setSpeechRecognizerState(SpeechRecognizerState.INTERRUPTED)
            }
        },
        clickBucket = {
            viewModel.setSearchText("")
            viewModel.clearSuggestions()
            viewModel.clearResults()
        },
        isVoiceActive = uiState.speechRecognizerState == SpeechRecognizerState.STARTED,
        rowTagProvider = ::keyboardRowKey,
        keyTagProvider = { row, _ -> keyboardRowKey(row) },
        tag = "search_page_keyboard_vertical_group",
        verticalNavigation = TvFocusVerticalNavigation.PreserveColumn,
    )
    // Blocks whose rows have no items are dropped once here, and this same filtered list drives
    // both the focus sections and the grid items.
    val nonEmptyBlocks = uiState.blocks.filter { block ->
        block.blockRowItems().isNotEmpty()
    }
    // Only RESULTS and OLD_SEARCH show card grids; BLOCKS yields no cards, so every card-related
    // flag below is false or empty in that mode.
    val cards = when (uiState.mode) {
        SearchMode.RESULTS -> uiState.resultCards
        SearchMode.OLD_SEARCH -> uiState.oldSearchCards
        SearchMode.BLOCKS -> emptyList()
    }
    val showEmptyLoading = uiState.isPagingLoading && cards.isEmpty()
    // The card shimmer shows only while no cards are loaded and either paging is running or the
    // current mode's own load is in progress, e.g. RESULTS with isResultsLoading true and an empty
    // resultCards list.
    val showCardsShimmer = cards.isEmpty() && (showEmptyLoading ||
            uiState.mode == SearchMode.RESULTS && uiState.isResultsLoading ||
            uiState.mode == SearchMode.OLD_SEARCH && uiState.isOldSearchLoading)
    // Blocks mode still counts as loading while every listed block is empty and at least one is a
    // placeholder, which keeps the initial shimmer up.
    val hasPlaceholderBlocks = uiState.mode == SearchMode.BLOCKS && nonEmptyBlocks.isEmpty() &&
            uiState.blocks.any { it.state == UiBlockState.PLACEHOLDER }
    // The gate stays active until all three hold: the 600 ms minimum has passed, the page is not
    // loading, and no placeholder blocks are pending.
    val initialPageShimmerGateActive =
        !(initialShimmerMinDurationPassed && !uiState.isPageLoading && !hasPlaceholderBlocks)
    val showInitialShimmer = !initialPageShimmerConsumed && initialPageShimmerGateActive
    // The first time the gate opens, consumed is set, so later loads or placeholder blocks on this
    // page never bring the full-page shimmer back.
    LaunchedEffect(initialPageShimmerGateActive, initialPageShimmerConsumed) {
        if (!initialPageShimmerGateActive && !initialPageShimmerConsumed) {
            initialPageShimmerConsumed = true
        }
    }
    if (showInitialShimmer) {
        // Returning here skips the grid, the filters dialog and ReportScreenReady, so the screen
        // is reported ready only after the shimmer is gone.
        SearchPageShimmer(keyboardHeight + searchBoxHeight)
        return
    }

    ReportScreenReady(rootNavController, pageId, true)

    // Offset of the first loaded card within the whole list for the current mode; card and row
    // keys add it so that positions stay absolute when earlier pages are loaded.
    val cardsStartIndex = when (uiState.mode) {
        SearchMode.RESULTS -> uiState.resultsStartIndex
        SearchMode.OLD_SEARCH -> uiState.oldSearchStartIndex
        SearchMode.BLOCKS -> 0
    }
    val focusedCardIndex = when (uiState.mode) {
        SearchMode.RESULTS -> uiState.focusedResultIndex
        SearchMode.OLD_SEARCH -> uiState.focusedOldSearchIndex
        SearchMode.BLOCKS -> 0
    }
    val hasMoreCards = when (uiState.mode) {
        SearchMode.RESULTS -> uiState.hasMoreResults
        SearchMode.OLD_SEARCH -> uiState.hasMoreOldSearch
        SearchMode.BLOCKS -> false
    }
    // Row keys depend on the mode and the start offset, with four cards per row, the same count as
    // the grid's columnsCount.
    val cardRowKey: (Int) -> String = { row ->
        when (uiState.mode) {
            SearchMode.OLD_SEARCH -> oldCollectionRowKeyAt(row, cardsStartIndex, 4)
            else -> resultCollectionsRowKeyAt(row, cardsStartIndex, 4)
        }
    }
    // Used by the left-edge rule to recognise any card-row section of the current mode.
    val sectionKeyPrefix = when (uiState.mode) {
        SearchMode.OLD_SEARCH -> "search_page_mode_old_collection"
        else -> "search_page_mode_result_collections"
    }
    val isSpeechActive = uiState.speechRecognizerState == SpeechRecognizerState.STARTED
    val showFiltersShimmer = uiState.mode == SearchMode.RESULTS && uiState.isFiltersLoading
    // The suggestion shimmer is never shown for a blank query, even while suggestions are loading.
    val showSuggestionsShimmer = !uiState.searchText.isBlank() && uiState.isSuggestionsLoading

    // Grid index of the first card, used to map visible grid items to card indices
    val cardsGridStartIndex = remember(
        uiState.mode,
        isSpeechActive,
        uiState.suggestions.isNotEmpty(),
        showSuggestionsShimmer,
        uiState.oldSearchTitle,
        uiState.oldSearchCards.isNotEmpty(),
        uiState.isLoadingPrevious,
    ) {
        // Two header items when no suggestion slot is emitted, three otherwise. With no
        // suggestions in RESULTS mode the result is 2 + 2 = 4; with isLoadingPrevious it grows by
        // 8, giving 12.
        val headerCount = if (!isSpeechActive && !showSuggestionsShimmer && uiState.suggestions.isEmpty()) 2 else 3
        var count = headerCount + 1
        when (uiState.mode) {
            SearchMode.RESULTS -> count = headerCount + 2
            SearchMode.OLD_SEARCH -> {
                if (!uiState.oldSearchTitle.isBlank() && uiState.oldSearchCards.isNotEmpty()) {
                    count = headerCount + 2
                }
            }
            SearchMode.BLOCKS -> Unit
        }
        if (uiState.isLoadingPrevious) count + 8 else count
    }

    // Focus sections are rebuilt whenever one of these inputs changes; the list follows the same
    // order as the grid content emitted further down.
    val sections = remember(
        uiState.suggestions,
        showSuggestionsShimmer,
        isSpeechActive,
        uiState.mode,
        nonEmptyBlocks,
        cards,
        uiState.oldSearchTitle,
        cardsStartIndex,
        keyboardState,
        uiState.filters,
        uiState.isFiltersLoading,
        uiState.isResultsLoading,
        uiState.isOldSearchLoading,
        uiState.isPagingLoading,
        uiState.isLoadingPrevious,
        hasMoreCards,
        showEmptyLoading,
        showCardsShimmer,
    ) {
        buildList {
            // Takes the place of the search box, the grid's first item, which has nothing to
            // focus.
            add(createEmptyItem())
            // The speech wave and the suggestion shimmer each take a non-focusable slot; when
            // there are no suggestions and neither state applies, no slot is added, just as
            // searchSuggestion then emits no item.
            if (isSpeechActive) {
                add(createEmptyItem())
            } else if (showSuggestionsShimmer) {
                add(createEmptyItem())
            } else if (uiState.suggestions.isNotEmpty()) {
                add(
                    createSection(
                        "search_page_suggestion",
                        uiState.suggestions.size,
                        initialItemIndex = uiState.focusedSuggestionIndex.coerceIn(0, uiState.suggestions.lastIndex),
                        itemKeyForIndex = { index -> suggestionKey(uiState.suggestions[index], index) },
                    )
                )
            }
            // The keyboard supplies its own section spec from keyboardState, whose rows are tagged
            // through keyboardRowKey.
            add(keyboardState.buildSectionSpec())
            if (uiState.mode == SearchMode.BLOCKS) {
                for (block in nonEmptyBlocks) {
                    val items = block.blockRowItems()
                    // A banner block with more than one item becomes a carousel; a single banner
                    // is shown as an ordinary one-item section.
                    val isBannerCarousel = setOf(PageBlockType.BIG_BANNERS_BLOCK, PageBlockType.BANNERS_BLOCK)
                        .contains(block.pageBlock.type) && items.size > 1
                    // Banner carousels scroll endlessly
                    val count = if (isBannerCarousel) 10000 else items.size
                    if (count > 0) {
                        // Carousels start at the virtual index returned by virtualStartIndex;
                        // other blocks start at their first item.
                        val initialIndex = if (isBannerCarousel) virtualStartIndex(items.size) else 0
                        add(
                            createSection(
                                "search_page_mode_blocks_" + block.id,
                                count,
                                initialItemIndex = initialIndex,
                                itemKeyForIndex = { index ->
                                    val clampedIndex = index.coerceIn(0, count - 1)
                                    val itemIndex = if (isBannerCarousel) {
                                        // Virtual positions wrap onto the real items: with 3
                                        // banners, virtual index 5001 maps to 5001 % 3 = 0.
                                        clampedIndex % items.size
                                    } else {
                                        clampedIndex.coerceIn(0, items.lastIndex)
                                    }
                                    val item = items[itemIndex]
                                    if (isBannerCarousel && item is Banner) {
                                        // Carousel banners are keyed by their virtual index, so
                                        // repeats of the same banner get distinct keys; other
                                        // items are keyed by their real index.
                                        buildBannerKey(item, clampedIndex)
                                    } else {
                                        buildItemKey(item, itemIndex)
                                    }
                                },
                            )
                        )
                    }
                }
            }
            if (uiState.mode == SearchMode.RESULTS) {
                // The view model decides how many filter chips exist; when it reports 0,
                // coerceAtLeast(1) - 1 gives the range 0..0, so coerceIn never gets an empty
                // range, which would throw, and the initial index is 0.
                val filtersCount = viewModel.filterItemsCount(uiState.filters)
                add(
                    createSection(
                        "search_page_mode_result_filters",
                        filtersCount,
                        initialItemIndex = uiState.focusedFilterIndex.coerceIn(0, filtersCount.coerceAtLeast(1) - 1),
                        itemKeyForIndex = { index -> viewModel.filterFocusKey(uiState.filters, index) },
                    )
                )
            }
            // Slot for the old-search title row, added under the same condition that emits that
            // title item in the grid.
            if (uiState.mode == SearchMode.OLD_SEARCH && !uiState.oldSearchTitle.isBlank() &&
                uiState.oldSearchCards.isNotEmpty()
            ) {
                add(createEmptyItem())
            }
            // Paired with the searchCollectionPagingShimmer(8, …) call that the grid emits before
            // the cards under the same flag.
            if (uiState.isLoadingPrevious) {
                add(createEmptyItem(8))
            }
            // Cards are split into rows of four; each row becomes its own section keyed by
            // cardRowKey, and item keys use the absolute position cardsStartIndex + index.
            if (cards.isNotEmpty()) {
                addAll(
                    buildRowSections(
                        cards,
                        4,
                        sectionKeyPrefix,
                        focusedCardIndex.coerceIn(0, cards.lastIndex),
                        cardRowKey,
                        { item, index -> cardKey(cardsStartIndex + index, item) },
                    )
                )
            } else if (showCardsShimmer) {
                // With no cards, the shimmer case gets a placeholder sized to the eight shimmer
                // items; otherwise RESULTS and OLD_SEARCH get a single empty slot and BLOCKS gets
                // none.
                add(createEmptyItem(8))
            } else if (uiState.mode != SearchMode.BLOCKS) {
                add(createEmptyItem())
            }
            // Same condition as the trailing paging shimmer at the end of the grid content; it is
            // skipped while earlier pages load or while the list is still empty.
            if (uiState.isPagingLoading && hasMoreCards && !uiState.isLoadingPrevious && !showEmptyLoading) {
                add(createEmptyItem(8))
            }
        }
    }

    // Tracks whether focus is anywhere inside the grid, and routes digit keys to the on-screen
    // keyboard only while speech recognition is not STARTED.
    val gridModifier = Modifier
        .fillMaxSize()
        .onFocusChanged { isPageFocused = it.hasFocus }
        .runIf(uiState.speechRecognizerState != SpeechRecognizerState.STARTED) {
            dispatchPinKey(DigitInputHandling.KEYBOARD, onKeyboardKey = keyboardState.handleInput)
        }
    // Focus trapping and restoring are turned on only while the page holds focus and the menu is
    // collapsed.
    val isGridActive = isPageFocused && menuState.mode == MenuMode.COLLAPSED
    val gridBehavior = if (uiState.mode == SearchMode.BLOCKS) {
        TvFocusableGridBehavior.restoreCenterBehavior
    } else {
        TvFocusableGridBehavior.defaultBehavior
    }

    // Sections and grid content go in together. The lambdas that follow handle clicks, focus
    // changes, visible grid indices, moves inside card rows, moves at section edges, and two
    // checks that read lastFocusedSectionKey to tell which section focus came from.
    TvFocusableGridScreen(
        gridModifier,
        "search_page_$pageId",
        sections,
        { position ->
            onSearchPageItemClick(
                viewModel,
                keyboardState,
                nonEmptyBlocks,
                uiState,
                { showFiltersDialog = true },
                router,
                hasActiveMenuItem,
                screenTitle,
                position,
            )
        },
        { position ->
            lastFocusedSectionKey = position.sectionKey
            // The key stored just above is what the two transition checks near the end read as the
            // previous section; the branches below pass the focused index for suggestions,
            // filters, keyboard cells and card rows back to their owners.
            when {
                position.sectionKey == "search_page_suggestion" ->
                    viewModel.setFocusedSuggestionIndex(position.itemIndex)

                position.sectionKey == "search_page_mode_result_filters" ->
                    viewModel.setFocusedFilterIndex(position.itemIndex)

                keyboardState.hasSection(position.sectionKey) ->
                    keyboardState.focusSectionCell(position.sectionKey, position.itemIndex)

                position.sectionKey.startsWith("search_page_mode_result_collections_row_") -> {
                    // The row key and in-row index are turned into a card index relative to the
                    // loaded window; on null nothing is updated.
                    val cardIndex = itemIndexForSectionKey(
                        position.sectionKey,
                        position.itemIndex,
                        uiState.resultsStartIndex,
                        4
                    )
                    if (cardIndex != null) {
                        // The view model gets both the window-relative index and the absolute one,
                        // e.g. index 3 with a start of 40 gives 43; it then hears of the focus and
                        // is asked to load around that card.
                        viewModel.setFocusedResultIndex(cardIndex, uiState.resultsStartIndex + cardIndex)
                        viewModel.onResultCardFocused(cardIndex)
                        viewModel.loadResultsAround(cardIndex)
                    }
                }

                position.sectionKey.startsWith("search_page_mode_old_collection_row_") -> {
                    val cardIndex = itemIndexForSectionKey(
                        position.sectionKey,
                        position.itemIndex,
                        uiState.oldSearchStartIndex,
                        4
                    )
                    if (cardIndex != null) {
                        // Same handling as result rows, using the old-search start offset.
                        viewModel.setFocusedOldSearchIndex(cardIndex, uiState.oldSearchStartIndex + cardIndex)
                        viewModel.onOldSearchCardFocused(cardIndex)
                        viewModel.loadOldSearchAround(cardIndex)
                    }
                }
            }
        },
        { visibleGridIndices: List<Int> ->
            val visibleCardIndices = visibleGridIndices
                .map { it - cardsGridStartIndex }
                .filter { it >= 0 && it < cards.size }
            // Grid indices are shifted by cardsGridStartIndex and kept only inside the card list:
            // with a start of 4, 20 cards and visible indices [3, 4, 9, 30], the card indices are
            // [0, 5].
            viewModel.onVisibleCardsChanged(visibleCardIndices, 4)
        },
        { direction, position, _ ->
            when {
                // While voice input runs, this lambda yields true for every move out of a keyboard
                // row except Left.
                isSpeechActive && position.sectionKey.startsWith("search_page_keyboard_row_") &&
                        direction != TvFocusDirection.Left -> true

                // Moves inside result rows go to the view model with the list size, paging flags,
                // paging state and start offset, plus the previous-page and next-page loaders it
                // may call.
                position.sectionKey.startsWith("search_page_mode_result_collections_row_") ->
                    viewModel.handleCardsNavigation(
                        direction,
                        position,
                        uiState.resultCards.size,
                        uiState.isPagingLoading,
                        uiState.hasMoreResults,
                        uiState.isLoadingPrevious,
                        viewModel.resultsPagingState(),
                        uiState.resultsStartIndex,
                        viewModel::loadPreviousResults,
                        viewModel::loadNextResults,
                    )

                // Old-search rows use the same handler with their own size, paging state, offset
                // and loaders.
                position.sectionKey.startsWith("search_page_mode_old_collection_row_") ->
                    viewModel.handleCardsNavigation(
                        direction,
                        position,
                        uiState.oldSearchCards.size,
                        uiState.isPagingLoading,
                        uiState.hasMoreOldSearch,
                        uiState.isLoadingPrevious,
                        viewModel.oldSearchPagingState(),
                        uiState.oldSearchStartIndex,
                        viewModel::loadPreviousOldSearch,
                        viewModel::loadNextOldSearch,
                    )

                else -> false
            }
        },
        { direction, position ->
            val sectionKey = position.sectionKey
            when {
                // Left from the first item of the suggestion row, a keyboard row, the filter row
                // or a card row opens the menu; in blocks sections any Left does so, whatever the
                // item index.
                direction == TvFocusDirection.Left && sectionKey == "search_page_suggestion" && position.itemIndex == 0 -> {
                    openMenuFromEdge()
                    true
                }

                direction == TvFocusDirection.Left && sectionKey.startsWith("search_page_keyboard_row_") &&
                        position.itemIndex == 0 -> {
                    openMenuFromEdge()
                    true
                }

                direction == TvFocusDirection.Left && sectionKey == "search_page_mode_result_filters" &&
                        position.itemIndex == 0 -> {
                    openMenuFromEdge()
                    true
                }

                // sectionKeyPrefix matches only the card rows of the current mode.
                direction == TvFocusDirection.Left && sectionKey.startsWith(sectionKeyPrefix) &&
                        position.itemIndex == 0 -> {
                    openMenuFromEdge()
                    true
                }

                direction == TvFocusDirection.Left && sectionKey.startsWith("search_page_mode_blocks") -> {
                    openMenuFromEdge()
                    true
                }

                // While earlier cards are loading, Up from the first two rows yields true:
                // cardIndex 5 gives row 5 / 4 = 1, so true; cardIndex 8 gives row 2, so false.
                direction == TvFocusDirection.Up && uiState.isLoadingPrevious &&
                        (sectionKey.startsWith("search_page_mode_result_collections_row_") ||
                                sectionKey.startsWith("search_page_mode_old_collection_row_")) -> {
                    val cardIndex = itemIndexForSectionKey(sectionKey, position.itemIndex, cardsStartIndex, 4)
                    cardIndex != null && cardIndex / 4 <= 1
                }

                // Down from a result card first asks for loading around it, then yields true only
                // on the last loaded row: with 10 cards, index 9 gives (9 / 4 + 1) * 4 = 12 ≥ 10,
                // true; index 5 gives 8, false.
                direction == TvFocusDirection.Down &&
                        sectionKey.startsWith("search_page_mode_result_collections_row_") -> {
                    val cardIndex = itemIndexForSectionKey(sectionKey, position.itemIndex, uiState.resultsStartIndex, 4)
                    if (cardIndex != null) {
                        viewModel.loadResultsAround(cardIndex)
                        (cardIndex / 4 + 1) * 4 >= uiState.resultCards.size
                    } else {
                        false
                    }
                }

                // Same rule for old-search rows, with their own start offset and list size.
                direction == TvFocusDirection.Down &&
                        sectionKey.startsWith("search_page_mode_old_collection_row_") -> {
                    val cardIndex = itemIndexForSectionKey(sectionKey, position.itemIndex, uiState.oldSearchStartIndex, 4)
                    if (cardIndex != null) {
                        viewModel.loadOldSearchAround(cardIndex)
                        (cardIndex / 4 + 1) * 4 >= uiState.oldSearchCards.size
                    } else {
                        false
                    }
                }

                else -> false
            }
        },
        gridBehavior,
        { position ->
            val lastKey = lastFocusedSectionKey
            // This check yields false for a move into the keyboard from the keyboard, suggestions,
            // filters or blocks, and for a move from the keyboard into the filters; every other
            // move yields true, including the first one, made while no key is stored yet.
            val cameFromKeyboard = lastKey != null && lastKey.startsWith("search_page_keyboard_row_")
            val cameFromSuggestionsOrFilters =
                lastKey == "search_page_suggestion" || lastKey == "search_page_mode_result_filters"
            val cameFromBlocks = lastKey != null && lastKey.startsWith("search_page_mode_blocks")
            val goesToKeyboard = position.sectionKey.startsWith("search_page_keyboard_row_")
            val goesToFilters = position.sectionKey == "search_page_mode_result_filters"
            (!goesToKeyboard || !cameFromKeyboard && !cameFromSuggestionsOrFilters && !cameFromBlocks) &&
                    (!cameFromKeyboard || !goesToFilters)
        },
        { position ->
            val lastKey = lastFocusedSectionKey
            // This check yields true only for a move into a keyboard row from the filters,
            // old-search rows or blocks; result card rows are not among them.
            val cameFromOldSearch = lastKey != null && lastKey.startsWith("search_page_mode_old_collection_row_")
            val cameFromBlocks = lastKey != null && lastKey.startsWith("search_page_mode_blocks")
            val cameFromFilters = lastKey == "search_page_mode_result_filters"
            position.sectionKey.startsWith("search_page_keyboard_row_") &&
                    (cameFromFilters || cameFromOldSearch || cameFromBlocks)
        },
        trapFocus = isGridActive,
        restoreFocus = isGridActive,
        columnsCount = 4,
        verticalArrangement = Arrangement.spacedBy(NewDimens.spacingMedium),
    ) { focusScope ->
        fullWidthItem("search_page_search_box") {
            SearchInputBox(uiState.searchText, searchBoxHeight)
        }
        searchSuggestion(
            Modifier.height(suggestionsHeight),
            focusScope,
            uiState.suggestions,
            Arrangement.spacedBy(NewDimens.spacingSmall, Alignment.Start),
            suggestionsHeight,
            isLowRamDevice,
            "search_page_speech_wave",
            "search_page_suggestion_shimmer",
            "search_page_suggestion",
            showSuggestionsShimmer,
            isSpeechActive,
        )
        // The keyboard view and its section spec come from the same keyboardState, so focus and
        // clicks on its rows resolve through keyboardState.hasSection, focusSectionCell and
        // clickCell.
        tvFocusableCommonKeyboardView(
            "search_page_keyboard_rows",
            keyboardState,
            focusScope,
            Modifier
                .padding(
                    start = NewDimens.screenHorizontalPadding,
                    end = NewDimens.screenHorizontalPadding,
                    bottom = keyboardBottomPadding
                )
                .fillMaxWidth(),
            PaddingValues(horizontal = NewDimens.spacingMedium),
            itemHeight = keyboardKeyHeight,
            itemWidth = keyboardKeyWidth,
            dynamicSize = true,
        )
        // 8 sp is turned into pixels for the card text; with font scale 1 and density 2 that is 16
        // px.
        val cardTextSize = with(density) { 8.sp.toPx() }
        when (uiState.mode) {
            SearchMode.RESULTS -> {
                // The filters item uses the filters section key, and SearchFilters registers its
                // focus row under the section built in sections.
                fullWidthItem("search_page_mode_result_filters") {
                    SearchFilters(focusScope, viewModel.filterRows(uiState.filters), showFiltersShimmer)
                }
                // The earlier-page shimmer goes before the cards, matching the placeholder listed
                // before the card rows; its card size follows the first loaded card.
                if (uiState.isLoadingPrevious) {
                    searchCollectionPagingShimmer(8, uiState.resultCards)
                }
                searchCollectionsContent(
                    uiState.resultCards,
                    uiState.resultsStartIndex,
                    { row -> resultCollectionsRowKeyAt(row, uiState.resultsStartIndex, 4) },
                    focusScope,
                    context,
                    density,
                    overlayBrush,
                    backgroundBrush,
                    cardTextSize,
                    viewModel,
                )
                // Shimmer for an empty result list while results or the first page load; in
                // RESULTS mode this is the same condition as showCardsShimmer.
                if (uiState.resultCards.isEmpty() && (uiState.isResultsLoading || showEmptyLoading)) {
                    searchCollectionPagingShimmer(8, uiState.resultCards)
                }
            }

            SearchMode.OLD_SEARCH -> {
                // The title appears only when it is not blank and cards exist, the same condition
                // as its empty slot in sections.
                if (!uiState.oldSearchTitle.isBlank() && uiState.oldSearchCards.isNotEmpty()) {
                    fullWidthItem("search_page_mode_old_collection_title") {
                        Text(
                            text = uiState.oldSearchTitle,
                            modifier = Modifier.padding(horizontal = NewDimens.screenHorizontalPadding),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                if (uiState.isLoadingPrevious) {
                    searchCollectionPagingShimmer(8, uiState.oldSearchCards)
                }
                searchCollectionsContent(
                    uiState.oldSearchCards,
                    uiState.oldSearchStartIndex,
                    { row -> oldCollectionRowKeyAt(row, uiState.oldSearchStartIndex, 4) },
                    focusScope,
                    context,
                    density,
                    overlayBrush,
                    backgroundBrush,
                    cardTextSize,
                    viewModel,
                )
                if (uiState.oldSearchCards.isEmpty() && (uiState.isOldSearchLoading || showEmptyLoading)) {
                    searchCollectionPagingShimmer(8, uiState.oldSearchCards)
                }
            }

            SearchMode.BLOCKS -> {
                for (block in nonEmptyBlocks) {
                    val items = block.blockRowItems()
                    val sectionKey = "search_page_mode_blocks_" + block.id
                    // A block is drawn only when focusScope has registered an index for its
                    // section key; blocks without one are skipped.
                    val sectionIndex = focusScope.getRegisteredIndex(sectionKey)
                    if (sectionIndex != null) {
                        tvBlockSection(
                            focusScope,
                            sectionKey,
                            sectionIndex,
                            block,
                            items,
                            viewModel.isCardInfoVisible(),
                            backgroundBrush,
                            overlayBrush,
                            cardShape,
                            density,
                            cardTextSize,
                            bannerWidth,
                            bannerHeight,
                            wideBannerWidth,
                            viewModel.cardTickerManager.currentTime,
                            isLowRamDevice,
                            viewModel.wasSignedIn,
                        )
                    }
                }
            }
        }
        // Trailing shimmer while the next page loads, sized from the cards of the current mode.
        if (uiState.isPagingLoading && hasMoreCards && !uiState.isLoadingPrevious && !showEmptyLoading) {
            searchCollectionPagingShimmer(8, cards)
        }
    }

    // Dismissing clears the flag; applied filters go to the view model, and the last argument is
    // false while results are loading.
    if (showFiltersDialog) {
        GroupFiltersDialog(
            { showFiltersDialog = false },
            uiState.filters,
            { filters -> viewModel.applyFilters(filters) },
            filtersDialogWidth,
            !uiState.isResultsLoading,
        )
    }
}

/**
 * Resolves a click by section key in a fixed order: suggestions, filters, keyboard cells, block
 * sections, then card rows. Returns true when one of them took the click and false when the
 * position maps to nothing.
 */
private fun onSearchPageItemClick(
    viewModel: SearchViewModel,
    keyboardState: TvFocusableCommonKeyboardState,
    blocks: List<UiBlock>,
    uiState: SearchPageState,
    onShowFiltersDialog: () -> Unit,
    router: Router,
    hasActiveMenuItem: Boolean,
    screenTitle: String,
    position: TvFocusPosition,
): Boolean {
    when (position.sectionKey) {
        "search_page_suggestion" -> {
            // An index past the end of the list returns false; choosing a suggestion replaces the
            // query, clears the suggestions and submits.
            val suggestion = uiState.suggestions.getOrNull(position.itemIndex) ?: return false
            viewModel.setSearchText(suggestion.value)
            viewModel.clearSuggestions()
            viewModel.onSearchSubmit()
            return true
        }

        "search_page_mode_result_filters" -> {
            // While results load, filter clicks return true with no action.
            if (uiState.isResultsLoading) {
                return true
            }
            // The view model receives callbacks to open the dialog, force a reload or apply
            // filters, and picks among them for the clicked chip.
            viewModel.onFilterClick(
                position.itemIndex,
                onShowFiltersDialog,
                uiState.filters,
                { viewModel.reloadResults(forceRefresh = true) },
                viewModel::applyFilters,
            )
            return true
        }
    }
    // Keyboard cells are tried before blocks and cards; clickCell reports whether the key belonged
    // to the keyboard.
    if (keyboardState.clickCell(position.sectionKey, position.itemIndex)) {
        return true
    }
    if (position.sectionKey.startsWith("search_page_mode_blocks")) {
        // The block is found by exact key; if no current block matches, the click returns false.
        val block = blocks.firstOrNull { position.sectionKey == "search_page_mode_blocks_" + it.id } ?: return false
        val items = block.blockRowItems()
        // Carousel clicks map the virtual index back with modulo, as the section keys do; for
        // other blocks the item whose built key equals the clicked key wins, with the raw index as
        // fallback when none matches.
        val itemIndex = if (setOf(PageBlockType.BIG_BANNERS_BLOCK, PageBlockType.BANNERS_BLOCK)
                .contains(block.pageBlock.type) && items.size > 1
        ) {
            position.itemIndex % items.size
        } else {
            items.withIndex()
                .firstOrNull { buildItemKey(it.value, it.index) == position.itemKey }
                ?.index ?: position.itemIndex
        }
        val item = items.getOrNull(itemIndex) ?: return false
        openSearchBlockItem(router, hasActiveMenuItem, viewModel, screenTitle, item, block)
        return true
    }
    // For card rows, the row key and column become a window-relative index, and getOrNull turns an
    // index outside the list into no card and a false result.
    var card: CardItem? = null
    if (position.sectionKey.startsWith("search_page_mode_result_collections_row_")) {
        val cardIndex = itemIndexForSectionKey(position.sectionKey, position.itemIndex, uiState.resultsStartIndex, 4)
        if (cardIndex != null) {
            card = uiState.resultCards.getOrNull(cardIndex)
        }
    } else if (position.sectionKey.startsWith("search_page_mode_old_collection_row_")) {
        val cardIndex = itemIndexForSectionKey(position.sectionKey, position.itemIndex, uiState.oldSearchStartIndex, 4)
        if (cardIndex != null) {
            card = uiState.oldSearchCards.getOrNull(cardIndex)
        }
    }
    if (card != null) {
        // Cards open with TV manager ids looked up for the "all_channels_tv_x" slug, and the
        // callback tells the view model that content was opened from this screen title.
        openCardItem(
            card,
            router,
            viewModel.getTvManagerIds("all_channels_tv_x", card.contentIdentity),
            { viewModel.onContentOpened(screenTitle) },
            hasActiveMenuItem,
        )
        return true
    }
    return false
}

/**
 * Passes block item clicks to BlockPageHelper with three callbacks: navigation to a TV URL built
 * from a slug, navigation by group, channel and epg ids looked up from slug and content identity,
 * and a content-opened notice with the screen title. The first passes false and the second true as
 * the last navigateToTv argument.
 */
private fun openSearchBlockItem(
    router: Router,
    hasActiveMenuItem: Boolean,
    viewModel: SearchViewModel,
    screenTitle: String,
    item: WithId,
    block: UiBlock,
) {
    BlockPageHelper.onItemClick(
        item,
        router,
        block,
        hasActiveMenuItem,
        { slug -> router.navigateToTv(viewModel.buildTvUrl(slug), null, null, false) },
        { _, contentIdentity, slug ->
            val ids = viewModel.getTvManagerIds(slug, contentIdentity)
            router.navigateToTv(ids.groupId, ids.channelId, ids.epgId, true)
        },
        { viewModel.onContentOpened(screenTitle) },
    )
}

/**
 * Emits count shimmer boxes sized like cards of the first card's layout, or VERTICAL for an empty
 * list. Height is width divided by the layout's aspect ratio plus the info area, e.g. a 150 dp
 * card with ratio 0.75 gives 200 dp plus the info height. VERTICAL uses the full info height,
 * other layouts the compact one.
 */
private fun LazyGridScope.searchCollectionPagingShimmer(
    count: Int,
    cards: List<CardItem>,
    defaultLayoutType: CardLayoutType = CardLayoutType.VERTICAL,
) {
    val layoutType = cards.firstOrNull()?.layoutType ?: defaultLayoutType
    val width = layoutType.getCardSize().dp
    val infoHeight = when (layoutType) {
        CardLayoutType.VERTICAL -> NewDimens.cardInfoHeight
        else -> NewDimens.cardInfoHeightCompact
    }
    val height = width / layoutType.getAspectRatio() + infoHeight
    items(count) {
        ShimmerBox(
            Modifier.width(width),
            height = height,
            cornerRadius = NewDimens.mediumRadius,
        )
    }
}

/**
 * Emits one single-column grid item per loaded card, keyed by its absolute position startIndex +
 * index, so a card keeps its key when the window start moves.
 */
private fun LazyGridScope.searchCollectionsContent(
    cards: List<CardItem>,
    startIndex: Int,
    rowKey: (Int) -> String,
    focusScope: TvFocusScope,
    context: Context,
    density: Density,
    overlayBrush: Brush,
    backgroundBrush: Brush,
    textSize: Float,
    viewModel: SearchViewModel,
) {
    cards.forEachIndexed { index, card ->
        item(
            key = cardKey(startIndex + index, card),
            span = { GridItemSpan(1) },
        ) {
            // Position in the four-column grid: card 6 is row 1, column 2; the row picks the focus
            // section and the column the item inside it.
            val row = index / 4
            val column = index % 4
            val sectionKey = rowKey(row)
            val cardKey = cardKey(startIndex + index, card)
            // A card whose row section is not registered in focusScope is still drawn, but as
            // non-interactive.
            val isRowRegistered = focusScope.getRegisteredIndex(sectionKey) != null
            FocusedCollectionsItem(
                Modifier,
                sectionKey,
                column,
                cardKey,
                focusScope,
                context,
                card,
                density,
                overlayBrush,
                backgroundBrush,
                textSize,
                viewModel.isCardInfoVisible(),
                viewModel.cardTickerManager.currentTime,
                isCategoryPage = true,
                interactive = isRowRegistered,
            )
        }
    }
}

/**
 * Emits at most one full-width item: the speech wave takes precedence over the shimmer, and the
 * shimmer over real suggestions; with none of them nothing is emitted.
 */
private fun LazyGridScope.searchSuggestion(
    modifier: Modifier,
    focusScope: TvFocusScope,
    suggestions: List<SuggestionItem>,
    horizontalArrangement: Arrangement.Horizontal,
    height: Dp,
    isLowRamDevice: Boolean,
    speechWaveKey: String,
    shimmerKey: String,
    suggestionsKey: String,
    showShimmer: Boolean,
    showSpeechWave: Boolean,
) {
    if (showSpeechWave) {
        fullWidthItem(speechWaveKey) {
            SearchSpeechWaveSlot(isLowRamDevice, height)
        }
        return
    }
    if (showShimmer) {
        fullWidthItem(shimmerKey) {
            SearchSuggestionsShimmer(height)
        }
        return
    }
    if (suggestions.isNotEmpty()) {
        fullWidthItem(suggestionsKey) {
            // Suggestion chips form one focus row under suggestionsKey, keyed with the same
            // suggestionKey function as the section spec; items are cast back to SuggestionItem in
            // both callbacks.
            TvFocusableRow(
                focusScope,
                suggestionsKey,
                suggestions,
                { item, index -> suggestionKey(item as SuggestionItem, index) },
                modifier,
                horizontalArrangement = horizontalArrangement,
            ) { item, _, isFocused ->
                NewChip(
                    modifier = Modifier.height(height),
                    selected = false,
                    focused = isFocused,
                    text = (item as SuggestionItem).value,
                )
            }
        }
    }
}

/**
 * Draws the filter chips as one focus row, registered under the filters section key on both the
 * Row and the TvFocusableRow; while filters load, each chip is replaced by a shimmer sized from
 * its title.
 */
@Composable
private fun SearchFilters(
    focusScope: TvFocusScope,
    items: List<SearchFilterRowItem>,
    isLoading: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .focusableTvFocusSection(focusScope, "search_page_mode_result_filters")
    ) {
        TvFocusableRow(
            focusScope,
            "search_page_mode_result_filters",
            items,
            { item, _ -> (item as SearchFilterRowItem).key },
            contentPadding = PaddingValues(horizontal = NewDimens.screenHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall),
        ) { row, _, isFocused ->
            val item = row as SearchFilterRowItem
            if (isLoading) {
                SearchFilterShimmerChip(item)
            } else {
                NewChip(
                    selected = item.selected,
                    focused = isFocused,
                    text = item.title,
                    iconRes = item.icon,
                )
            }
        }
    }
}

@Composable
private fun SearchFilterShimmerChip(item: SearchFilterRowItem) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val textStyle = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
    val title = item.title
    // Shimmer width follows the width of the filter title
    val width = if (title != null) {
        // The title is measured with labelMedium in SemiBold, converted from pixels to dp and
        // widened by mediumRadius; without a title, cardInfoHeight plus mediumRadius is used, and
        // the height is the scaled search box height.
        with(density) { textMeasurer.measure(title, textStyle).size.width.toDp() } + NewDimens.mediumRadius
    } else {
        NewDimens.cardInfoHeight + NewDimens.mediumRadius
    }
    ShimmerBox(
        Modifier.width(width),
        height = scale(NewDimens.searchBoxHeight),
        shape = MaterialTheme.shapes.large,
    )
}

/**
 * Shows the query on one line, or the hint resource in the hint colour when the text is blank; the
 * text scrolls horizontally inside a bordered, clipped box of the given height.
 */
@Composable
private fun SearchInputBox(text: String, height: Dp) {
    val shape: CornerBasedShape = MaterialTheme.shapes.small
    val textColor = if (text.isBlank()) SearchHintColor else SearchTextColor
    val textScrollState = rememberScrollState()
    // Keeps the end of a long query visible
    LaunchedEffect(text) {
        textScrollState.scrollTo(textScrollState.maxValue)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .border(NewDimens.borderWidth, SearchBorderColor, shape)
            .clip(shape)
    ) {
        Text(
            text = if (text.isBlank()) stringResource(CommonR.string.search_hint) else text,
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(textScrollState)
                .padding(horizontal = NewDimens.spacingLarge)
                .align(Alignment.CenterStart),
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall.copy(color = textColor, fontWeight = FontWeight.W400),
        )
    }
}

/**
 * Fills the suggestion slot during voice input with a wave at 30% of the slot width and 80% of its
 * height: a static image on low-RAM devices, otherwise a Lottie animation repeated Int.MAX_VALUE
 * times.
 */
@Composable
private fun SearchSpeechWaveSlot(isLowRamDevice: Boolean, height: Dp) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center,
    ) {
        val waveModifier = Modifier
            .fillMaxWidth(0.3f)
            .fillMaxHeight(0.8f)
        if (isLowRamDevice) {
            // BoxWithConstraints provides the slot's maxWidth and maxHeight, which are passed to
            // rememberSafePainterResource along with the drawable.
            Image(
                painter = rememberSafePainterResource(
                    UikitR.drawable.speech_wave,
                    ResourcePainterType.IMAGE,
                    maxWidth,
                    maxHeight
                ),
                contentDescription = "Speech wave",
                modifier = waveModifier,
                contentScale = ContentScale.FillHeight,
            )
        } else {
            Lottie(
                waveModifier,
                UikitR.raw.speech_wave_animation,
                iterations = Int.MAX_VALUE,
                contentScale = ContentScale.FillHeight,
            )
        }
    }
}

/**
 * Ten fixed-width placeholder chips in one row of the suggestion height, shown while suggestions
 * load for a non-blank query.
 */
@Composable
private fun SearchSuggestionsShimmer(height: Dp) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(10) {
            ShimmerBox(
                Modifier.width(NewDimens.suggestionShimmerWidth),
                height = height,
                cornerRadius = NewDimens.spacingSmall,
            )
        }
    }
}
