/*
 * Base state for a collection page, generic over its own concrete subtype so that each with-method
 * returns that subtype, not the base. Subclasses supply the fields and the four with-methods, each
 * returning T.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

import androidx.compose.runtime.Immutable
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

@Immutable
abstract class BaseCollectionPageState<T : BaseCollectionPageState<T>>(
    open val bigBanners: List<*>,
    open val middleBanners: List<*>,
    open val filters: CollectionFiltersItem?,
    open val title: String?,
    open val cards: List<CardItem>,
    open val isLoading: Boolean,
    open val isPagingLoading: Boolean,
    open val hasMore: Boolean,
) {
    /**
     * The title and loading flags are ignored, so a page with only a title still counts as empty.
     */
    val isEmptyPage: Boolean
        get() = bigBanners.isEmpty() &&
                middleBanners.isEmpty() &&
                filters == null &&
                cards.isEmpty()

    abstract fun withLoading(isLoading: Boolean): T

    abstract fun withRefreshing(isPagingLoading: Boolean): T

    abstract fun withFilters(filters: CollectionFiltersItem?): T

    abstract fun withCards(cards: List<CardItem>, hasMore: Boolean): T
}
