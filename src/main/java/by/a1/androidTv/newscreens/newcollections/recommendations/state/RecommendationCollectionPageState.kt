/*
 * Holds the immutable UI state of the recommendations collection page. It implements the base
 * state's update hooks by returning modified copies, so every change produces a new state object.
 */
package by.a1.androidTv.newscreens.newcollections.recommendations.state

import androidx.compose.runtime.Immutable

import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

/**
 * The defaults describe a page before its first load: all lists are empty and isLoading is true,
 * so the screen starts in its loading state. Every field is also passed to the base class
 * constructor.
 */
@Immutable
data class RecommendationCollectionPageState(
    override val bigBanners: List<CardItem> = emptyList(),
    override val middleBanners: List<CardItem> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false,
) : BaseCollectionPageState<RecommendationCollectionPageState>(
    bigBanners, middleBanners, filters, title, cards, isLoading, isPagingLoading, hasMore
) {
    override fun withFilters(item: CollectionFiltersItem?): RecommendationCollectionPageState =
        copy(filters = item)

    override fun withLoading(isLoading: Boolean): RecommendationCollectionPageState =
        copy(isLoading = isLoading)

    /**
     * Replaces the card list instead of appending to it, so any merging of pages has to happen
     * before this call.
     */
    override fun withCards(
        newCards: List<CardItem>,
        hasMore: Boolean
    ): RecommendationCollectionPageState =
        copy(cards = newCards, hasMore = hasMore)

    /**
     * The refreshing flag is stored in isPagingLoading; this state has no separate refreshing
     * field.
     */
    override fun withRefreshing(isRefreshing: Boolean): RecommendationCollectionPageState =
        copy(isPagingLoading = isRefreshing)
}
