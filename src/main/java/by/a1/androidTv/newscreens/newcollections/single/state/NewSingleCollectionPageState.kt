/*
 * Immutable UI state for the single-collection page, filled in by NewSingleCollectionPageViewModel
 * through the shared base state type. The base class receives every field through its constructor,
 * and the with* overrides return changed copies, so one instance is never modified in place. The
 * defaults describe the first frame: nothing loaded yet, loading shown, and no further pages
 * expected.
 */
package by.a1.androidTv.newscreens.newcollections.single.state

import androidx.compose.runtime.Immutable
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

/**
 * isLoading defaults to true, so the initial state from createInitialState shows loading until the
 * first card load sets it to false.
 */
@Immutable
data class NewSingleCollectionPageState(
    override val bigBanners: List<Any> = emptyList(),
    override val middleBanners: List<Any> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false,
) : BaseCollectionPageState<NewSingleCollectionPageState>(
    bigBanners,
    middleBanners,
    filters,
    title,
    cards,
    isLoading,
    isPagingLoading,
    hasMore
) {
    /**
     * Replaces the whole card list rather than appending to it; whoever calls this must pass the
     * merged list when it loads another page.
     */
    override fun withCards(
        newCards: List<CardItem>,
        hasMore: Boolean
    ): NewSingleCollectionPageState {
        return copy(
            cards = newCards,
            hasMore = hasMore
        )
    }

    override fun withLoading(loading: Boolean): NewSingleCollectionPageState {
        return copy(isLoading = loading)
    }

    /**
     * The refreshing flag is stored in isPagingLoading, because this state has no separate
     * refreshing field.
     */
    override fun withRefreshing(refreshing: Boolean): NewSingleCollectionPageState {
        return copy(isPagingLoading = refreshing)
    }

    override fun withFilters(item: CollectionFiltersItem?): NewSingleCollectionPageState {
        return copy(filters = item)
    }
}
