/*
 * Drives a single collection page. fetchInitialCards observes the repository flow for the
 * collection id, remembers the latest collection and writes its filters, name and first page of
 * cards into the page state. fetchCards builds each page request from that remembered collection
 * and the filters currently in the page state. Repository and user use case are taken lazily from
 * the Toothpick root scope.
 */
package by.a1.androidTv.newscreens.newcollections.collections.viewmodel

import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.collections.state.NewCollectionPageState
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardCollectionsRepository
import by.a1.common.content.cards.CardsParams
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import toothpick.ktp.KTP

class NewCollectionPageViewModel(private val collectionId: String) :
    BaseCollectionPageViewModel<NewCollectionPageState>() {


    /**
     * This is set only by fetchInitialCards; until then fetchCards yields no cards.
     */
    private var cardCollection: CardCollection? = null
    private val diScope = KTP.openRootScope()

    val cardCollectionsRepository by lazy {
        diScope.getInstance(CardCollectionsRepository::class.java)
    }

    private val userUseCase by lazy {
        diScope.getInstance(UserUseCase::class.java)
    }

    override suspend fun fetchCards(offset: Int, limit: Int): List<CardItem> {
        // Before the first collection arrives, no request is made and an empty page is returned.
        val currentCardCollection = cardCollection ?: return emptyList()
        // This local shadows the constructor id: the request uses the loaded collection's id,
        // while dataSourceId below keeps the constructor id.
        val collectionId = currentCardCollection.id
        // Without filters in the page state, an empty parameter map is sent.
        val filters = pageState.value.filters?.buildApiParams() ?: emptyMap()
        val paginationParams = PaginationParams(offset, limit)

        val params = CardsParams.ParamsForCollection(
            collectionId = collectionId,
            filtersParams = filters,
            pagination = paginationParams,
            profileId = userUseCase.getCurrentProfile()?.id,
        )

        val layoutSettings = CardLayoutSettingsItem(
            id = collectionId,
            layout = currentCardCollection.layoutSettings.type,
            disableText = currentCardCollection.layoutSettings.withoutSubtitles,
        )

        val updateIntervalSec = currentCardCollection.updateIntervalSec

        val cardsFlow = cardsUseCase.loadCardsForCollection(
            params = params,
            layoutSettingsItem = layoutSettings,
            dataSourceId = this.collectionId,
            updateCacheInterval = updateIntervalSec,
        )

        // Only the first emission is awaited, and any non-success result turns into an empty list,
        // which looks the same as an empty page.
        val result = cardsFlow.first()
        return when (result) {
            is Result.Success -> result.data
            else -> {
                emptyList()
            }
        }
    }

    override suspend fun fetchInitialCards() {
        // collectLatest cancels unfinished loading for an older collection emission and restarts
        // from offset 0 for the new one.
        cardCollectionsRepository.getFlow(collectionId).collectLatest {
            cardCollection = it
            // The filters are stored before the first page loads, so the page state already holds
            // this collection's filters during that load.
            pageState.update { state -> state.copy(filters = it.filters) }

            val cards = loadCardsWithMutations(0, pageSize)
            // isLoading drops only after the first page arrives; with a page size of 20, receiving
            // 20 cards sets hasMore true, 15 sets it false.
            pageState.update { state ->
                state.copy(
                    filters = it.filters,
                    title = it.name,
                    cards = cards,
                    isLoading = false,
                    // A full first page means more cards may follow
                    hasMore = cards.size >= pageSize,
                )
            }
        }
    }

    /**
     * The start state is loading with empty lists and no filters or title.
     */
    override fun createInitialState(): NewCollectionPageState = NewCollectionPageState()

}
