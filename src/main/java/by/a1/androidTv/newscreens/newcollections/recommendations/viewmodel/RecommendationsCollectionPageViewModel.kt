/*
 * Supplies recommendation cards to the shared collection page logic. The first load checks
 * authorization, then loads the first page through loadCardsWithMutations and writes the title,
 * cards and hasMore into pageState. fetchCards makes one request to cardsUseCase for a given
 * offset and limit. Its dependencies come lazily from the Toothpick root scope and are resolved
 * only on first use.
 */
package by.a1.androidTv.newscreens.newcollections.recommendations.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.recommendations.state.RecommendationCollectionPageState
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

internal class RecommendationsCollectionPageViewModel(
    private val screenData: SingleCollectionScreenData?
) : BaseCollectionPageViewModel<RecommendationCollectionPageState>() {

    /**
     * Opens the root scope once per view model. The lazy properties below look up their instances
     * in it on first access.
     */
    private val scope = KTP.openRootScope()
    private val configUseCase by lazy { scope.getInstance<ConfigUseCase>() }
    private val userUseCase by lazy { scope.getInstance<UserUseCase>() }

    override fun createInitialState(): RecommendationCollectionPageState =
        RecommendationCollectionPageState()

    override suspend fun fetchInitialCards() {
        // An unauthorized user gets a finished, empty page with no further paging and no title.
        if (!userUseCase.isAuthorized()) {
            pageState.update {
                it.copy(isLoading = false, hasMore = false, cards = emptyList())
            }
            return
        }
        val title = screenData?.title
        val cards = loadCardsWithMutations(0, pageSize)
        // A full page means more may exist. With pageSize 20, getting 20 cards sets hasMore to
        // true, and getting 19 sets it to false.
        pageState.update {
            it.copy(
                title = title,
                isLoading = false,
                cards = cards,
                hasMore = cards.size >= pageSize
            )
        }
    }

    override suspend fun fetchCards(offset: Int, limit: Int): List<CardItem> {
        // Without screen data there is nothing to request, so this returns an empty list.
        val data = screenData ?: return emptyList()
        // The screen data must have the Recommendations page type. Any other type makes this cast
        // throw a ClassCastException.
        val pageType = data.pageType as CardsScreenTypes.Recommendations
        val layoutId = configUseCase.findCardLayoutSettings(pageType.cardsContext)
        // Only the first emission of the flow is taken, so each call yields one page.
        val result = cardsUseCase
            .loadRecommendationCards(
                contentTypes = pageType.contentTypes,
                context = pageType.cardsContext.value,
                layoutSettings = layoutId,
                offset = offset,
                limit = limit
            )
            .first()
        // A failure and a null success payload both become an empty list. Callers cannot tell
        // either one apart from a page that is really empty.
        return when (result) {
            is Result.Success -> result.data
            is Result.Failure -> emptyList()
        } ?: emptyList()
    }
}
