package by.a1.androidTv.newscreens.newsearch.data

import androidx.compose.runtime.Stable
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.search.SuggestionItem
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
    val speechState: SpeechRecognizerState = SpeechRecognizerState.IDLE,
    val mode: SearchMode = SearchMode.BLOCKS,
    val lastFocusedBlockIndex: Int = 0,
    val baseText: String = "",
    val speechText: String = "",
    val searchText: String = "",
    val defaultSuggestions: List<SuggestionItem> = listOf(),
    val suggestions: List<SuggestionItem> = listOf(),
    val currentSuggestionFocusedIndex: Int = 0,
    val isSuggestionsLoading: Boolean = false,
    val filters: CollectionFiltersItem = CollectionFiltersItem(),
    val blocks: PersistentList<UiBlock> = persistentListOf(),
    val blockRowMemories: PersistentMap<String, Any> = persistentMapOf(),
    val isSearchSubmitLoading: Boolean = false,
    val resultsSearchCards: List<CardItem> = listOf(),
    val isResultsSearchCardsLoading: Boolean = false,
    val lastCollectionFocusedIndex: Int = 0,
    val lastFilterCollectionFocusedIndex: Int = 0,
    val resultsSearchCardsWindowStartIndex: Int = 0,
    val resultsHasMore: Boolean = false,
    val resultsNextParams: CardsParams? = null,
    val hasMore: Boolean = false,
    val isPagingLoading: Boolean = false,
    val isPreviousPagingLoading: Boolean = false,
    val nextParams: CardsParams? = null,
    val oldSearchCards: List<CardItem> = listOf(),
    val oldSearchCardsTitle: String = "",
    val oldSearchCardsIsLoading: Boolean = false,
    val oldSearchCollectionId: String? = null,
    val lastOldSearchCollectionFocusedIndex: Int = 0,
    val oldSearchCardsWindowStartIndex: Int = 0,
    val oldSearchHasMore: Boolean = false,
    val oldSearchNextParams: CardsParams? = null,
)
