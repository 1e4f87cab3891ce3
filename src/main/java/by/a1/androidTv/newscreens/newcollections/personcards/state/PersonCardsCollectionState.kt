/*
 * Holds the person-cards page state as an immutable data class whose overridden with methods each
 * return a copy with one or two fields changed, leaving the receiver unchanged. A default state
 * starts with isLoading true, no cards and hasMore false.
 */
package by.a1.androidTv.newscreens.newcollections.personcards.state

import androidx.compose.runtime.Immutable

import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

/**
 * Состояние страницы коллекции карточек персоны.
 * Неизменяемый data class, наследующий BaseCollectionPageState.
 * Используется в PersonCardsCollectionViewModel.
 */
@Immutable
data class PersonCardsCollectionState(
    override val bigBanners: List<CardItem> = emptyList(),
    override val middleBanners: List<CardItem> = emptyList(),
    override val filters: CollectionFiltersItem? = null,
    override val title: String? = null,
    override val cards: List<CardItem> = emptyList(),
    override val isLoading: Boolean = true,
    override val isPagingLoading: Boolean = false,
    override val hasMore: Boolean = false,
) : BaseCollectionPageState<PersonCardsCollectionState>(
    bigBanners,
    middleBanners,
    filters,
    title,
    cards,
    isLoading,
    isPagingLoading,
    hasMore,
) {

    override fun withLoading(loading: Boolean): PersonCardsCollectionState {
        return copy(isLoading = loading)
    }

    override fun withFilters(item: CollectionFiltersItem?): PersonCardsCollectionState {
        return copy(filters = item)
    }

    /**
     * Cards and hasMore change in one copy, and newCards replaces the list rather than appending
     * to it, so any merging must happen before this call.
     */
    override fun withCards(newCards: List<CardItem>, hasMore: Boolean): PersonCardsCollectionState {
        return copy(cards = newCards, hasMore = hasMore)
    }

    /**
     * The refreshing flag is written to isPagingLoading, not isLoading, so the initial-load flag
     * stays as it was.
     */
    override fun withRefreshing(refreshing: Boolean): PersonCardsCollectionState {
        return copy(isPagingLoading = refreshing)
    }
}
