/*
 * Loads the cards of a products collection into the page state, but only for authorized users.
 * fetchInitialCards requests the first page through loadCardsWithMutations and writes the title,
 * cards and hasMore into pageState. fetchCards asks the card use case for one slice by product id
 * and content type in a vertical layout. Missing screen data or a failed request gives an empty
 * list rather than an error.
 */
package by.a1.androidTv.newscreens.newcollections.products.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.products.state.ProductsCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.ktp.KTP

class ProductsCollectionPageViewModel(
    private val collectionData: SingleCollectionScreenData?,
) : BaseCollectionPageViewModel<ProductsCollectionPageState>() {

    override fun createInitialState() = ProductsCollectionPageState()

    private val scope = KTP.openRootScope()
    /**
     * Resolved from the root Toothpick scope on first access, not at construction.
     */
    private val userUseCase: UserUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }

    override suspend fun fetchInitialCards() {
        // Products are only loaded for authorized users.
        if (!userUseCase.isAuthorized()) {
            // The title stays unset here and hasMore is cleared, so no further pages are offered.
            pageState.update { current ->
                current.copy(
                    cards = emptyList(),
                    isLoading = false,
                    hasMore = false
                )
            }
        } else {
            val cards = loadCardsWithMutations(offset = 0, limit = pageSize)

            pageState.update { current ->
                current.copy(
                    title = collectionData?.title,
                    cards = cards,
                    isLoading = false,
                    hasMore = cards.size >= pageSize,
                )
            }
        }
    }

    override suspend fun fetchCards(
        offset: Int,
        limit: Int,
    ): List<CardItem> {
        val data = collectionData ?: return emptyList()
        // The page type must be a product entry, because any other type makes this cast throw
        // ClassCastException.
        val producSingleCollectionScreenData = data.pageType as CardsScreenTypes.Product

        val cardLayoutItem = CardLayoutSettingsItem(
            id = producSingleCollectionScreenData.productId,
            layout = CardLayoutType.VERTICAL,
            disableText = false,
        )

        // Only the first emission of the flow is used.
        return cardsUseCase.loadCardsWithFilter(
            collectionId = producSingleCollectionScreenData.productId,
            contentTypes = listOf(producSingleCollectionScreenData.contentType),
            cardLayoutSettingsItem = cardLayoutItem,
            offset = offset,
            limit = limit,
        ).first().let {
            // Failures map to an empty list, and a null success payload does too through the elvis
            // fallback.
            when (it) {
                is Result.Success -> it.data
                is Result.Failure -> emptyList()
            }
        } ?: emptyList()
    }
}
