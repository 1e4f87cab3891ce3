/*
 * Holds the immutable UI state of the products collection page and meets the base state contract
 * by returning modified copies. Each with-method changes one or two fields through copy and leaves
 * the rest untouched, so the base view model can update state without knowing this concrete class.
 */
package by.a1.androidTv.newscreens.newcollections.products.state

import androidx.compose.runtime.Immutable

import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

@Immutable
data class ProductsCollectionPageState(
    override val bigBanners: List<CardItem> = emptyList(),
    override val middleBanners: List<CardItem> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false,
) : BaseCollectionPageState<ProductsCollectionPageState>(
    bigBanners,
    middleBanners,
    filters,
    title,
    cards,
    isLoading,
    isPagingLoading,
    hasMore,
) {
    override fun withFilters(item: CollectionFiltersItem?) =
        copy(filters = item)

    override fun withLoading(loading: Boolean) =
        copy(isLoading = loading)

    // Replaces the cards and records whether more pages can be loaded.
    override fun withCards(newCards: List<CardItem>, isPaging: Boolean) =
        copy(cards = newCards, hasMore = isPaging)

    /**
     * Refreshing maps to isPagingLoading, not isLoading.
     */
    override fun withRefreshing(refreshing: Boolean) =
        copy(isPagingLoading = refreshing)
}
