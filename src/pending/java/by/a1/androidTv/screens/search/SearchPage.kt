/*
 * A television search screen in Compose that links a view model's query and speech-recognizer
 * state to a read-only query field above a row holding an animated keyboard block and a results
 * block. It keeps many saveable UI flags, card indices and focus requesters and passes them to
 * SearchPageContent and SearchContentBlock, so both children read and write the same state.
 * Effects move focus to the keyboard when its block appears with the menu hidden, and back to the
 * search field or the results on resume after opening content. They also move focus to the content
 * cards once a new result made only of horizontal common cards arrives. A speech recognizer is
 * created when the screen enters composition and cleared when it leaves, and each recognizer state
 * plays its own sound.
 */
package by.a1.androidTv.screens.search

import android.app.Activity
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.MainActivity
import by.a1.androidTv.screens.main.menu.components.state.isHidden
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.search.keyboard.RUKeyboardModel
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.common.composable.Dimens
import by.a1.common.content.cards.CardItem
import by.a1.common.features.blocks.BlockTitle
import by.a1.common.features.search.SearchState

/**
 * Used for the query field and also passed to SearchContentBlock, so the field and the results
 * share the same side insets.
 */
private val searchPageHorizontalPadding = Dimens.dimen30dp

@Composable
fun SearchPage(
    pageId: String,
    menuState: MutableState<MenuUiState>,
) {
    // The factory lambda runs only when no view model exists yet for this owner, so a later pageId
    // change does not rebuild it; MainActivity is a named class, so qualifiedName is non-null and
    // the assertion holds.
    val vm = viewModel {
        SearchAndroidTvViewModel(
            pageId = pageId,
            mainActivityQualifiedName = MainActivity::class.qualifiedName!!,
        )
    }

    val searchQuery by vm.searchQuery.collectAsState()

    // Starts true and is rewritten from menuState by the effect below, so it always follows the
    // latest menu state.
    var isMenuVisible by rememberSaveable { mutableStateOf(true) }

    // These requesters are handed to the child blocks and to the effects below, which move focus
    // between keyboard, suggestions, carousel, search field and results.
    val keyboardBlockFocusRequester = remember { FocusRequester() }
    val keyboardSearchFocusRequester = remember { FocusRequester() }
    val searchResultsBlockFocusRequester = remember { FocusRequester() }
    val keyboardSuggestionsFocusRequester = remember { FocusRequester() }
    val carouselFocusRequester = remember { FocusRequester() }

    val isSearchFieldFocused = rememberSaveable { mutableStateOf(false) }
    val rememberedIsSuggestionsListVisible = rememberSaveable { mutableStateOf(false) }
    val isNavigationRailVisible = rememberSaveable { mutableStateOf(false) }
    val isKeyboardVisible = rememberSaveable { mutableStateOf(false) }
    // Uses plain remember, unlike its neighbours, so it resets to false when the activity is
    // recreated.
    val searchResultsState = remember { mutableStateOf(false) }
    var focusContentCardsWhenLoaded by rememberSaveable { mutableStateOf(false) }
    var restoreSuggestionsListLastState by rememberSaveable { mutableStateOf(false) }

    // Keyed on the remembered visibility, so it is rebuilt when that changes; for example
    // remembered true with restoreSuggestionsListLastState true gives false, and changing only the
    // restore flag does not rebuild it.
    val isSuggestionsListVisible = rememberSaveable(rememberedIsSuggestionsListVisible.value) {
        mutableStateOf(rememberedIsSuggestionsListVisible.value && !restoreSuggestionsListLastState)
    }

    // The keyboard block is shown while the keyboard is open or while the menu is open with nothing else focused
    val isKeyboardBlockVisible = rememberSaveable(
        isKeyboardVisible.value,
        isSearchFieldFocused.value,
        isMenuVisible,
    ) {
        // For example: keyboard closed, menu visible, field not focused gives true; keyboard
        // closed and menu hidden gives false. Any change in the three keys creates a fresh state,
        // dropping values written by children.
        mutableStateOf(
            isKeyboardVisible.value ||
                    (isMenuVisible && !isKeyboardVisible.value && !isSearchFieldFocused.value),
        )
    }
    val rememberedFocusedKeyboardSymbolRow = rememberSaveable {
        mutableIntStateOf(0)
    }

    // Typed text lives here and is changed only through the setter lambda passed to
    // SearchPageContent.
    var keyboardInput by rememberSaveable { mutableStateOf("") }
    // Replacing this model reruns the keyboard-focus effect below.
    val keyboardModel = remember { mutableStateOf(RUKeyboardModel) }

    // Set by SearchContentBlock and read on ON_RESUME to know the user came back from content.
    val onNavigateToContent = rememberSaveable { mutableStateOf(false) }

    val searchState = remember { mutableStateOf<SearchState?>(null) }
    // Compared with each new search state so the same result cannot trigger the card-focus jump
    // twice.
    var previousSearchState by remember { mutableStateOf<SearchState?>(null) }

    val focusedTopMatchCardIndex = rememberSaveable {
        mutableIntStateOf(0)
    }
    val focusedContentCardIndex = rememberSaveable {
        mutableIntStateOf(0)
    }
    val rememberedIsBackgroundVisible = rememberSaveable {
        mutableStateOf(false)
    }
    val rememberedIsNavigation = rememberSaveable {
        mutableStateOf(false)
    }

    // Recomputed when the item list changes; true when any item is a BlockTitle, so a list of only
    // cards gives false.
    val isSearchResultsVisible = remember(searchState.value?.items?.items) {
        derivedStateOf {
            searchState.value?.items?.items?.any { it is BlockTitle } == true
        }
    }

    // The cast throws if the composition context is not an Activity; the context is also passed
    // down to SearchPageContent.
    val context = LocalContext.current as Activity
    val speechRecognizerState by vm.speechRecognizerState.collectAsState()

    // Unit key means this runs once per entry into composition; the view model gets null when
    // recognition is unavailable and again on dispose.
    DisposableEffect(Unit) {
        vm.setSpeechRecognizer(
            if (SpeechRecognizer.isRecognitionAvailable(context)) {
                SpeechRecognizer.createSpeechRecognizer(context)
            } else {
                null
            },
        )

        onDispose {
            vm.setSpeechRecognizer(null)
        }
    }

    // Keyed on the state value, so a sound plays only when the state changes; states other than
    // these three play nothing.
    LaunchedEffect(speechRecognizerState) {
        when (speechRecognizerState) {
            SpeechRecognizerState.STARTED -> vm.playSound(R.raw.lb_voice_open)
            SpeechRecognizerState.COMPLETED -> vm.playSound(R.raw.lb_voice_success)
            SpeechRecognizerState.ERROR -> vm.playSound(R.raw.lb_voice_failure)
            else -> {}
        }
    }

    // The result callback ignores the grant result; the launcher is passed to SearchPageContent
    // with the context.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { _ ->
        },
    )

    // Runs only when the keyboard block's visibility changes and only acts when it became visible
    // with the menu hidden, also resetting the top-match card index to 0.
    LaunchedEffect(isKeyboardBlockVisible.value) {
        if (isKeyboardBlockVisible.value && menuState.isHidden) {
            keyboardBlockFocusRequester.requestFocus()
            focusedTopMatchCardIndex.intValue = 0
        }
    }

    // Only Expanded counts as visible; any other menu state hides it.
    LaunchedEffect(menuState.value) {
        isMenuVisible = menuState.value is MenuUiState.Expanded
    }

    // Runs on first composition and on every layout swap, but is skipped while returning from
    // content, leaving focus to the resume handler.
    LaunchedEffect(keyboardModel.value) {
        if (menuState.isHidden && !onNavigateToContent.value) {
            keyboardBlockFocusRequester.requestFocus()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle

        // Acts only on resume after navigating to content: clears the flag, then focuses the
        // search field when rememberedIsNavigation is set, else the results when there are items;
        // with no items focus is left alone.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && onNavigateToContent.value) {
                onNavigateToContent.value = false
                if (rememberedIsNavigation.value) {
                    keyboardSearchFocusRequester.requestFocus()
                } else if (!searchState.value?.items?.items.isNullOrEmpty()) {
                    searchResultsBlockFocusRequester.requestFocus()
                }
            }
        }
        // Added on entry and removed on dispose or when the lifecycle owner changes, so no
        // observer outlives the screen.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
    LaunchedEffect(
        searchState.value,
        focusContentCardsWhenLoaded,
    ) {
        searchState.value?.let {
            // Needs a pending request, a non-empty list and a state different from the previous
            // one.
            if (focusContentCardsWhenLoaded && it.items.items.isNotEmpty() && it != previousSearchState) {
                // True only when every item is CardItem.Horizontal.Common; a list holding a
                // BlockTitle gives false and focus stays where it is.
                val onlyCards = it.items.items.any { it !is CardItem.Horizontal.Common }.not()
                if (onlyCards) {
                    focusedContentCardIndex.intValue = 0
                    searchResultsBlockFocusRequester.requestFocus()
                    restoreSuggestionsListLastState = true
                }
                // Cleared whether or not focus moved, so the request is used up by the first new
                // non-empty result.
                focusContentCardsWhenLoaded = false

            }
        }
    }
    // Also runs on first composition, so filters are cleaned for the initial query too.
    LaunchedEffect(searchQuery) {
        vm.applyCleanFilters()
    }
    Column(
        modifier = Modifier
            .padding(top = Dimens.dimen30dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Display only: disabled, not focusable and ignoring edits; the text is the view model
        // query upper-cased in the current locale, and the hint label shows only when the query is
        // empty.
        TextField(
            value = searchQuery.toUpperCase(Locale.current),
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = searchPageHorizontalPadding)

                .focusable(enabled = false),
            enabled = false,
            textStyle = TextStyle(
                color = colorResource(id = R.color.white_v3),
            ),
            label = {
                if (searchQuery.isEmpty()) {
                    Text(
                        text = stringResource(R.string.enter_request),
                        style = MaterialTheme.typography.h6,
                    )
                }
            },
        )

        Row(
            modifier = Modifier.padding(
                top = Dimens.dimen30dp,
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both slides use offset it, the full width, so entering content comes in from the
            // right and leaving content goes out to the right over 400 ms while fading.
            AnimatedContent(
                targetState = isKeyboardBlockVisible.value,
                transitionSpec = {
                    (
                            fadeIn() + slideInHorizontally(tween(400)) { it }
                            ) togetherWith (
                            fadeOut() + slideOutHorizontally(
                                tween(
                                    durationMillis = 400,
                                ),
                            ) { it }
                    )
                },
            ) {
                    // The animated targetState is passed instead of the live value so each
                    // outgoing and incoming copy renders the state it animates to; the two lambdas
                    // let the child write keyboardInput and previousSearchState.
                    targetState ->
                SearchPageContent(
                    targetState,
                    isKeyboardVisible,
                    keyboardBlockFocusRequester,
                    vm,
                    rememberedIsSuggestionsListVisible,
                    isSuggestionsListVisible,
                    rememberedFocusedKeyboardSymbolRow,
                    menuState,
                    keyboardModel,
                    rememberedIsBackgroundVisible,
                    speechRecognizerState,
                    context,
                    requestPermissionLauncher,
                    focusedContentCardIndex,
                    searchQuery,
                    searchState,
                    restoreSuggestionsListLastState,
                    isNavigationRailVisible,
                    keyboardInput,
                    { keyboardInput = it },
                    focusContentCardsWhenLoaded,
                    keyboardSuggestionsFocusRequester,
                    carouselFocusRequester,
                    previousSearchState,
                    { previousSearchState = it },
                )
            }

            // Background visibility and result visibility go in as plain values, so this block can
            // read but not change them, while the other flags and indices are shared as mutable
            // states.
            SearchContentBlock(
                vm,
                searchState,
                isSearchFieldFocused,
                searchResultsState,
                keyboardSearchFocusRequester,
                searchResultsBlockFocusRequester,
                keyboardSuggestionsFocusRequester,
                carouselFocusRequester,
                isKeyboardBlockVisible,
                onNavigateToContent,
                focusedTopMatchCardIndex,
                focusedContentCardIndex,
                rememberedIsBackgroundVisible.value,
                rememberedIsNavigation,
                isSearchResultsVisible.value,
                searchPageHorizontalPadding,
            )
        }
    }
}
