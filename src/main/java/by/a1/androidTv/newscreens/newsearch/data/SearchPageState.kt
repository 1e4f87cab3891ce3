/*
 * Holds the whole search screen state as one immutable value: typed and spoken text, voice
 * availability, suggestions, filters and blocks, result cards, and an older-search card
 * collection, each with its own loading flag and focus index.
 */
package by.a1.androidTv.newscreens.newsearch.data

import androidx.compose.runtime.Stable
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.search.SuggestionItem
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

@Stable
data class SearchPageState(
    val isPageLoading: Boolean = true,
    val isVoiceAvailable: Boolean = false,
    val speechRecognizerState: SpeechRecognizerState = SpeechRecognizerState.IDLE,
    val mode: SearchMode = SearchMode.BLOCKS,
    val lastFocusedBlockIndex: Int = 0,
    val baseText: String = "",
    val speechText: String = "",
    val searchText: String = "",
    val defaultSuggestions: List<SuggestionItem> = listOf(),
    val suggestions: List<SuggestionItem> = listOf(),
    val focusedSuggestionIndex: Int = 0,
    val isSuggestionsLoading: Boolean = false,
    val filters: CollectionFiltersItem = CollectionFiltersItem(),
    val blocks: PersistentList<UiBlock> = persistentListOf(),
    val blockRowMemories: PersistentMap<String, Int> = persistentMapOf(),
    val isFiltersLoading: Boolean = false,
    val resultCards: List<CardItem> = listOf(),
    val isResultsLoading: Boolean = false,
    val focusedResultIndex: Int = 0,
    val focusedFilterIndex: Int = 0,
    val resultsStartIndex: Int = 0,
    val hasMoreResults: Boolean = false,
    val resultsNextParams: CardsParams? = null,
    val hasMore: Boolean = false,
    val isPagingLoading: Boolean = false,
    val isLoadingPrevious: Boolean = false,
    val nextParams: CardsParams? = null,
    val oldSearchCards: List<CardItem> = listOf(),
    val oldSearchTitle: String = "",
    val isOldSearchLoading: Boolean = false,
    val oldSearchCollectionId: String? = null,
    val focusedOldSearchIndex: Int = 0,
    val oldSearchStartIndex: Int = 0,
    val hasMoreOldSearch: Boolean = false,
    val oldSearchNextParams: CardsParams? = null,
)
