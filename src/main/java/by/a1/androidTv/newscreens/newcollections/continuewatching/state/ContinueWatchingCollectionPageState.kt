/*
 * Holds the continue-watching page's immutable state: banners, filters, title, cards and the
 * loading and paging flags. Each field is also passed to the base state so generic code can read
 * it. The base code changes state only through the with methods, and each returns a copy with just
 * the named fields replaced. The defaults leave the page empty and loading until cards arrive.
 */
package by.a1.androidTv.newscreens.newcollections.continuewatching.state

import androidx.compose.runtime.Immutable

import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

@Immutable
data class ContinueWatchingCollectionPageState(
    override val bigBanners: List<CardItem> = emptyList(),
    override val middleBanners: List<CardItem> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false,
) : BaseCollectionPageState<ContinueWatchingCollectionPageState>(
    bigBanners,
    middleBanners,
    filters,
    title,
    cards,
    isLoading,
    isPagingLoading,
    hasMore,
) {

    /**
     * Cards and hasMore change together, so the paging flag always matches the list it describes.
     */
    override fun withCards(newCards: List<CardItem>, hasMore: Boolean): ContinueWatchingCollectionPageState {
        return copy(cards = newCards, hasMore = hasMore)
    }

    override fun withLoading(loading: Boolean): ContinueWatchingCollectionPageState {
        return copy(isLoading = loading)
    }

    /**
     * The refreshing flag is stored in isPagingLoading, and isLoading is left unchanged.
     */
    override fun withRefreshing(refreshing: Boolean): ContinueWatchingCollectionPageState {
        return copy(isPagingLoading = refreshing)
    }

    override fun withFilters(
        filters: CollectionFiltersItem?
    ): ContinueWatchingCollectionPageState {
        return copy(filters = filters)
    }
}
