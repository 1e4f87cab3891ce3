/*
 * Holds the immutable screen state of a collection page: banners, filters, title, cards and the
 * loading flags, all forwarded to the base state type. Every with-method returns a changed copy,
 * so an update always produces a new instance. The defaults describe a page that is still loading,
 * with no content and hasMore false.
 */
package by.a1.androidTv.newscreens.newcollections.collections.state

import androidx.compose.runtime.Immutable
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFiltersItem

@Immutable
data class NewCollectionPageState
  (
  override val bigBanners: List<CardItem> = emptyList(),
  override val middleBanners: List<CardItem> = emptyList(),
  override val filters: CollectionFiltersItem? = null,
  override val title: String? = null,
  override val cards: List<CardItem> = emptyList(),
  override val isLoading: Boolean = true,
  override val isPagingLoading: Boolean = false,
  override val hasMore: Boolean = false,
  ) : BaseCollectionPageState<NewCollectionPageState>(
  bigBanners = bigBanners,
  middleBanners = middleBanners,
  filters = filters,
  title = title,
  cards = cards,
  isLoading = isLoading,
  isPagingLoading = isPagingLoading,
  hasMore = hasMore,
) {

  override fun withFilters(item: CollectionFiltersItem?) = copy(filters = item)


  override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)

  // The whole card list is replaced together with hasMore; nothing is appended here.
  override fun withCards(newCards: List<CardItem>, hasMore: Boolean) =
    copy(cards = newCards, hasMore = hasMore)

  // This toggles only the paging flag, leaving the initial isLoading flag as it is.
  override fun withRefreshing(isPagingLoading: Boolean) =
    copy(isPagingLoading = isPagingLoading)

}
