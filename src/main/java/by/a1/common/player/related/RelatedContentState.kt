/*
 * Models the related content the player can offer: None, titled card items, or season items with
 * an episode count, where both non-empty cases may add recommendation cards.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardItem
import by.a1.common.content.series.items.SeasonItem

sealed class RelatedContentState {
    data object None : RelatedContentState()
    data class Content(
        val items: List<CardItem>,
        val title: String,
        val recommendationItems: List<CardItem> = emptyList()
    ) : RelatedContentState()

    data class Series(
        val items: List<SeasonItem>,
        val recommendationItems: List<CardItem> = emptyList(),
        val totalEpisodesInSeason: Int = 0
    ) : RelatedContentState()
}
