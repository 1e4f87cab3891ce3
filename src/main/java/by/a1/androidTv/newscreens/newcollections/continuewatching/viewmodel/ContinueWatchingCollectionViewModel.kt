/*
 * Loads cards for the continue-watching collection and writes them into the shared page state. The
 * use cases come from the root dependency scope. fetchInitialCards checks authorization, fills the
 * first page and sets title, loading and paging flags. fetchCards serves a single range of cards.
 */
package by.a1.androidTv.newscreens.newcollections.continuewatching.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.continuewatching.state.ContinueWatchingCollectionPageState
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.ktp.KTP

class ContinueWatchingCollectionViewModel(
    private val data: SingleCollectionScreenData?
) : BaseCollectionPageViewModel<ContinueWatchingCollectionPageState>() {

    /**
     * The root scope is opened when the view model is built, but each use case is fetched only on
     * its first use.
     */
    private val scope = KTP.openRootScope()
    private val configUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    private val userUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }

    override suspend fun fetchCards(offset: Int, limit: Int): List<CardItem> {
        val pageData = data ?: return emptyList()
        // pageType must be the ContinueWatching type; any other type throws a ClassCastException
        // here.
        val pageType = pageData.pageType as CardsScreenTypes.ContinueWatching
        val layoutSettings = configUseCase.findCardLayoutSettings(pageType.cardsContext)
        // A failed load and a missing payload both become an empty list, so this method never
        // signals an error to its caller.
        return cardsUseCase
            .loadCardItemsByIds(pageType.contentTypes, layoutSettings, offset, limit)
            .first()
            .let { result ->
                when (result) {
                    is Result.Success -> result.data
                    is Result.Failure -> emptyList()
                }
            } ?: emptyList()
    }

    override suspend fun fetchInitialCards() {
        // Signed-out users get an empty, finished page with no title and no card request.
        if (!userUseCase.isAuthorized()) {
            pageState.update { it.copy(cards = emptyList(), isLoading = false, hasMore = false) }
            return
        }

        val cards = loadCardsWithMutations(0, pageSize)

        // With a pageSize of 20, a first page of 20 cards sets hasMore to true, and 13 cards set
        // it to false.
        pageState.update {
            it.copy(
                title = data?.title,
                cards = cards,
                isLoading = false,
                // A full first page means more cards may follow.
                hasMore = cards.size >= pageSize,
            )
        }
    }

    override fun createInitialState(): ContinueWatchingCollectionPageState {
        return ContinueWatchingCollectionPageState(isLoading = true)
    }
}
