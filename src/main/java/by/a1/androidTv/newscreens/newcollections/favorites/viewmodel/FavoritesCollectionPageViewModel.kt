/*
 * Loads the signed-in user's favorite cards and reloads them whenever the favorites set changes.
 * fetchInitialCards gives guests a finished, empty state. For signed-in users it starts a
 * long-running collector that calls loadFavoriteCards on each new favorites set, and that method
 * resets paging, loads the first page and writes it into pageState. fetchCards serves page
 * requests and turns failures into empty lists. Dependencies come lazily from the root injection
 * scope.
 */
package by.a1.androidTv.newscreens.newcollections.favorites.viewmodel

import androidx.lifecycle.viewModelScope

import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.favorites.state.FavoritesCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

import com.talnemex.kotlin.extensions.coroutine.launchIO

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class FavoritesCollectionPageViewModel(private val screenData: SingleCollectionScreenData?) :
    BaseCollectionPageViewModel<FavoritesCollectionPageState>() {

    private val scope = KTP.openRootScope()
    /**
     * Resolved on first use, not when the view model is built.
     */
    private val favoritesManager by lazy { scope.getInstance<FavoritesManager>() }
    private val userUseCase by lazy { scope.getInstance<UserUseCase>() }

    override fun createInitialState(): FavoritesCollectionPageState =
        FavoritesCollectionPageState()

    override suspend fun fetchCards(offset: Int, limit: Int): List<CardItem> {
        val data = screenData ?: return emptyList()
        // The screen type must be CardsScreenTypes.Favorite, or this cast throws.
        val pageType = data.pageType as CardsScreenTypes.Favorite
        return cardsUseCase.loadCardItemsPage(
            pageType.contentTypes,
            layoutSettings = CardLayoutSettingsItem(
                id = pageType.cardsContext.value,
                layout = CardLayoutType.VERTICAL,
                disableText = false
            ),
            page = offset,
            pageSize = limit
        ).first().let {
            // A failure, like a success with null data, yields an empty list, so a load error
            // looks the same as having no favorites.
            when (it) {
                is Result.Success -> it.data
                is Result.Failure -> emptyList()
            }
        } ?: emptyList()
    }

    override suspend fun fetchInitialCards() {
        // Guests get no cards and no further paging, and no favorites observer is started.
        if (!userUseCase.isAuthorized()) {
            pageState.update { it.copy(cards = emptyList(), isLoading = false, hasMore = false) }
        } else {
            // Reload the page whenever the set of favorites changes
            viewModelScope.launchIO {
                // distinctUntilChanged skips repeated identical sets, and collectLatest cancels a
                // reload still in flight when a newer set arrives.
                favoritesManager.observeFavoriteIdentities().distinctUntilChanged().collectLatest { loadFavoriteCards() }
            }
        }
    }

    private suspend fun loadFavoriteCards() {
        // Paging must be reset before loading page zero, so later page requests continue from this
        // fresh first page.
        resetPagingState()
        val pageSize = this.pageSize
        val cards = loadCardsWithMutations(offset = 0, limit = pageSize)
        pageState.update {
            // A full first page sets hasMore. For example, with a page size of 20, getting 20
            // cards means more may exist, while getting 12 means none do.
            it.copy(
                title = screenData?.title,
                cards = cards,
                isLoading = false,
                hasMore = cards.size >= this.pageSize
            )
        }
    }
}
