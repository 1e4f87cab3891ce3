/*
 * Holds the UI state of the favorites collection page: banners, filters, title, the loaded cards,
 * and flags for the first load, a paging load and whether more cards may exist. Every field is
 * passed on to the shared base state. Each with-method returns a data-class copy that changes only
 * the named fields and leaves this instance as it was.
 */
package by.a1.androidTv.newscreens.newcollections.favorites.state

import androidx.compose.runtime.Immutable

import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

/**
 * isLoading starts as true, so a new state shows loading until the first result is written.
 */
@Immutable
data class FavoritesCollectionPageState(
    override val bigBanners: List<CardItem> = emptyList(),
    override val middleBanners: List<CardItem> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false
) : BaseCollectionPageState<FavoritesCollectionPageState>(
    bigBanners = bigBanners,
    middleBanners = middleBanners,
    filters = filters,
    title = title,
    cards = cards,
    isLoading = isLoading,
    isPagingLoading = isPagingLoading,
    hasMore = hasMore
) {
    override fun withFilters(filters: CollectionFiltersItem?): FavoritesCollectionPageState {
        return copy(filters = filters)
    }

    override fun withLoading(isLoading: Boolean): FavoritesCollectionPageState {
        return copy(isLoading = isLoading)
    }

    /**
     * Replaces the card list instead of appending to it, so callers must pass the whole list that
     * should be shown.
     */
    override fun withCards(newCards: List<CardItem>, hasMore: Boolean): FavoritesCollectionPageState {
        return copy(cards = newCards, hasMore = hasMore)
    }

    override fun withRefreshing(isPagingLoading: Boolean): FavoritesCollectionPageState {
        return copy(isPagingLoading = isPagingLoading)
    }
}
