/*
 * Composes, when shown, a fixed-width keyboard column and, under it, up to four suggestions for
 * the current query. It works entirely through MutableState holders and focus requesters passed in
 * by the caller, so the focus flags, restore flags and menu state it reads and writes are shared
 * with the rest of the search page. The voice button checks the RECORD_AUDIO permission on each
 * press, then starts or stops recognition through the view model. Back and right-pad keys on the
 * suggestion list set the restore flag, then either expand the menu or move focus to the filters
 * or the cards. Clicking a suggestion clears both search states and marks the cards to take focus
 * once results load.
 */
package by.a1.androidTv.screens.search

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.dimensionResource
import androidx.core.content.ContextCompat
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.search.keyboard.KeyboardModel
import by.a1.androidTv.screens.search.keyboard.KeyboardView
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.common.composable.Dimens
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.features.search.SearchState
import kotlin.math.min

/**
 * Holds state shared with the rest of the search page. Invoke composes the keyboard and suggestion
 * column from it.
 */
internal class SearchPageAnimatedContent(
    private val isKeyboardBlockFocused: MutableState<Boolean>,
    private val keyboardBlockFocusRequester: FocusRequester,
    private val vm: SearchAndroidTvViewModel,
    private val isKeyboardFocused: MutableState<Boolean>,
    private val restoreKeyboardLastState: MutableState<Boolean>,
    private val keyboardLastFocusedIndex: MutableIntState,
    private val menuState: MutableState<MenuUiState>,
    private val currentKeyboardType: MutableState<KeyboardModel>,
    private val enableSearchResults: MutableState<Boolean>,
    private val speechRecognizerState: State<SpeechRecognizerState>,
    private val activity: Activity,
    private val recordAudioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val focusedContentCardIndex: MutableIntState,
    private val searchQuery: State<String>,
    private val searchState: MutableState<SearchState?>,
    private val restoreSuggestionsListLastState: MutableState<Boolean>,
    private val isSuggestionsListFocused: MutableState<Boolean>,
    private val suggestionsListLastFocusedItemId: MutableState<String?>,
    private val focusContentCardsWhenLoaded: MutableState<Boolean>,
    private val cardsBlockFocusRequester: FocusRequester,
    private val filtersFocusRequester: FocusRequester,
    private val previousSearchState: MutableState<SearchState?>,
) {
    /**
     * State values read directly in this body, such as searchQuery, searchState and
     * speechRecognizerState, are read during composition, so a change to them recomposes this
     * content. Values read inside the click, key and focus lambdas are read only when those
     * lambdas run.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        show: Boolean,
    ) {
        // When show is false, nothing is composed.
        if (show) {
            // Keyboard
            Column(
                modifier = Modifier
                    .width(Dimens.dimen300dp)
                    .padding(start = searchPageHorizontalPadding)
                    .onFocusChanged { isKeyboardBlockFocused.writeBooleanState(it.hasFocus) }
                    .focusRequester(keyboardBlockFocusRequester),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.default_item_padding)),
                horizontalAlignment = Alignment.Start,
            ) {
                // The keyboard receives most of the shared holders themselves rather than their
                // values, so it reads and writes the same state objects the rest of the page uses.
                // Only the speech recognizer state is passed as a plain value; it is read here, so
                // this call recomposes when that state changes.
                KeyboardView(
                    vm = vm,
                    isKeyboardFocused = isKeyboardFocused,
                    modifier = Modifier.fillMaxWidth(),
                    restoreLastState = restoreKeyboardLastState,
                    keyboardLastFocusedIndex = keyboardLastFocusedIndex,
                    menuState = menuState,
                    currentKeyboardType = currentKeyboardType,
                    isSuggestionsListFocused = restoreSuggestionsListLastState.readBooleanState(),
                    isSearchResultsVisible = enableSearchResults,
                    speechRecognizerState = speechRecognizerState.value,
                    onVoiceInputRecordClick = {
                        if (speechRecognizerState.value != SpeechRecognizerState.STARTED) {
                            // The permission is checked against the activity on every press rather
                            // than cached. A grant given through the launcher is picked up on the
                            // next press.
                            if (ContextCompat.checkSelfPermission(
                                    activity,
                                    RECORD_AUDIO,
                                )
                                == PackageManager.PERMISSION_GRANTED
                            ) {
                                // This start path is reached only when the state is not STARTED
                                // and the permission is already held.
                                vm.startRecognition()
                            } else {
                                // This branch only requests the permission and never starts
                                // recognition itself.
                                recordAudioPermissionLauncher.launch(RECORD_AUDIO)
                            }
                        } else {
                            // Every state other than STARTED starts recording. A second press
                            // while STARTED stops it as INTERRUPTED.
                            vm.stopRecognition(
                                SpeechRecognizerState.INTERRUPTED,
                            )
                        }
                    },
                    onSearchClick = {
                        focusedContentCardIndex.intValue = 0
                        enableSearchResults.writeBooleanState(true)
                        vm.onSearchClick(searchQueryString = searchQuery.value)
                    },
                )
                // Suggestions appear only for a non-empty query and a non-null search state.
                if (searchQuery.value.isNotEmpty()) {
                    // A null search state hides the list even when a query is present. The let
                    // binds a snapshot for building the list, while the key handlers below read
                    // searchState.value again when a key arrives.
                    searchState.value?.let { state ->
                        // At most four suggestions are shown under the keyboard
                        val suggestions = remember(state.suggestions) {
                            // The sublist is recomputed only when the suggestions key changes. For
                            // example, six suggestions give indices 0 to 3 and two suggestions
                            // give both. subList returns a view backed by the state's list, not a
                            // copy.
                            mutableStateOf(
                                state.suggestions.subList(
                                    0,
                                    min(state.suggestions.size, 4),
                                ),
                            )
                        }
                        // Both key handlers return true, so the event is consumed here. Each one
                        // sets the restore flag before moving away, so the focus logic below can
                        // return focus to the list when it comes back under a HiddenCentral menu.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged { isSuggestionsListFocused.writeBooleanState(it.hasFocus) }.onKeyEvent(
                                    onBackKeyClicked = {
                                        restoreSuggestionsListLastState.writeBooleanState(true)
                                        menuState.value = MenuUiState.Expanded()
                                        true
                                    },
                                    onDpadRight = {
                                        restoreSuggestionsListLastState.writeBooleanState(true)
                                        // Go to the cards unless there are none or only the empty-result placeholder
                                        val items = searchState.value?.items?.items
                                        if (items.isNullOrEmpty() || (items.size == 1 && items.first() is EmptySearchResult)) {
                                            // For example, when items holds a single
                                            // EmptySearchResult, or is null or empty, focus goes
                                            // to the filters because there are no real cards to
                                            // land on.
                                            filtersFocusRequester.requestFocus()
                                        } else {
                                            // Any other non-empty result, including a single real
                                            // card or several entries, sends focus to the cards
                                            // block.
                                            cardsBlockFocusRequester.requestFocus()
                                        }
                                        true
                                    },
                                ),
                        ) {
                            // Items are keyed by id so Compose keeps each row's identity when the
                            // list changes. Lazy list keys must be unique, so duplicate suggestion
                            // ids would fail. Clicking an item sets searchState to null, which
                            // removes this whole list until a new state arrives.
                            itemsIndexed(
                                suggestions.value,
                                key = { _, item ->
                                    item.id
                                },
                            ) { index, item ->
                                SuggestionItem(
                                    item = item,
                                    focus = {
                                        if (menuState.value == MenuUiState.HiddenCentral) {
                                            // The restore flag is consumed by the first suggestion
                                            // that checks it. Only that call returns true for the
                                            // restore, and later items fall through to the other
                                            // branches.
                                            if (restoreSuggestionsListLastState.readBooleanState()) {
                                                // Clearing the flag here means only one suggestion
                                                // claims the restore. Any later read of focus during
                                                // the same pass goes to the keyboard or id checks
                                                // instead.
                                                restoreSuggestionsListLastState.writeBooleanState(
                                                    false,
                                                )
                                                // This true does not depend on the item's index or
                                                // id, so the restore goes to whichever suggestion
                                                // reads the flag first.
                                                true
                                            } else if (isKeyboardBlockFocused.readBooleanState()) {
                                                // When focus is arriving from the keyboard block,
                                                // the top suggestion takes it.
                                                index == 0
                                            } else {
                                                // Otherwise only the suggestion whose id matches the
                                                // last focused one asks for focus. If no shown id
                                                // matches, none does.
                                                suggestionsListLastFocusedItemId.value == item.id
                                            }
                                        } else {
                                            // While the menu is not HiddenCentral, no suggestion
                                            // asks for focus.
                                            false
                                        }
                                    },
                                    onClick = {
                                        focusContentCardsWhenLoaded.writeBooleanState(true)
                                        restoreSuggestionsListLastState.writeBooleanState(true)
                                        searchState.value = null
                                        previousSearchState.value = null
                                        vm.onSuggestionItemClick(item)
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Being private to the class, these extensions are visible only inside this class and do not
     * affect other uses of MutableState<Boolean>.
     */
    private companion object {
        /**
         * These helpers only read or write the value directly.
         */
        private fun MutableState<Boolean>.readBooleanState(): Boolean = value

        /**
         * Writing the value notifies every composition that read this holder, so callers such as
         * the focus and key handlers cause recomposition where the flag is observed.
         */
        private fun MutableState<Boolean>.writeBooleanState(value: Boolean) {
            this.value = value
        }
    }
}
