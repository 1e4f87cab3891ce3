/*
 * Holds the whole UI state of a search page as one value: focus and input mode, typed and spoken
 * text, suggestions, filter blocks, paged result cards, and a separate set of earlier search
 * cards. Updates are made by copying with changed fields. The defaults describe a page that is
 * still loading, with focus on the keyboard, speech idle and blocks mode.
 */
package by.a1.androidTv.newscreens.newsearch.state

import androidx.compose.runtime.Stable
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.filters.items.CollectionFiltersItem
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

@Stable
data class SearchPageState(
    val isPageLoading: Boolean = true,
    val isVoiceAvailable: Boolean = false,

    val focusSection: SearchFocusSection = SearchFocusSection.KEYBOARD,

    val speechState: SpeechRecognizerState = SpeechRecognizerState.IDLE,
    val mode: SearchMode = SearchMode.BLOCKS,

    val lastFocusedBlockIndex: Int = 0,

    val baseText: String = "",
    val speechText: String = "",
    val searchText: String = "",

    val defaultSuggestions: List<Any> = emptyList(),
    val suggestions: List<Any> = emptyList(),
    val currentSuggestionFocusedIndex: Int = 0,
    val isSuggestionsLoading: Boolean = false,

    val filters: CollectionFiltersItem = CollectionFiltersItem(),
    val blocks: PersistentList<Any> = persistentListOf(),
    val blockRowMemories: PersistentMap<Any, Any> = persistentMapOf(),

    val resultsSearchCards: List<Any> = emptyList(),
    val isResultsSearchCardsLoading: Boolean = false,
    val lastCollectionFocusedIndex: Int = 0,
    val lastFilterCollectionFocusedIndex: Int = 0,
    val resultsSearchCardsWindowStartIndex: Int = 0,

    val hasMore: Boolean = false,
    val isPagingLoading: Boolean = false,
    val isPreviousPagingLoading: Boolean = false,
    val nextParams: CardsParams? = null,

    val oldSearchCards: List<Any> = emptyList(),
    val oldSearchCardsTitle: String = "",
    val oldSearchCardsIsLoading: Boolean = false,
    val oldSearchCollectionId: String? = null,
    val lastOldSearchCollectionFocusedIndex: Int = 0,
    val oldSearchCardsWindowStartIndex: Int = 0,
)
