/*
 * Builds a RelatedContentState from a series-details item and the parent list state, optionally
 * adding watch progress to the episodes first.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardItem
import by.a1.common.content.series.items.SeriesDetailsItem
import com.talnemex.incremental.list.ItemsListState
import kotlinx.coroutines.flow.firstOrNull

internal class RelatedSeriesStateMapper(
    private val isVisible: Boolean,
    private val isLeanBack: Boolean,
    private val owner: ObserveRelatedContent,
) {
    suspend fun map(item: SeriesDetailsItem, state: ItemsListState<out CardItem>): RelatedContentState {
        var details = item
        if (isVisible && !isLeanBack) {
            // Progress is looked up only when the content is visible and not on leanback, and only
            // the first emission is used; if the flow ends without a value, the item stays as it
            // was.
            owner.watchProgressRepository.observeProgresses(item.episodes.map { it.id }).firstOrNull()?.let { progresses ->
                details = item.copyWithEpisodesProgresses(progresses)
            }
        }
        return if (owner.isSeriesStateEnabled) {
            RelatedContentState.Series(details.seasons, state.items)
        } else {
            RelatedContentState.Content(
                cards = details.episodes.map {
                    it.cardItem.copy(
                        cardInfo = it.cardItem.cardInfo.copy(
                            mediaLabel = it.seasonNumberString
                        )
                    )
                },
                name = details.contentName,
                parentCards = state.items
            )
        }
    }
}
