package by.a1.common.player.related

sealed class RelatedContentState {
    data object None : RelatedContentState()
    data class Content(
        val items: List<RelatedKey>,
        val title: String,
        val recommendationItems: List<RecommendationItemViewModel>
    ) : RelatedContentState()

    /**
     * Series carries the season's episode count and no title. Content carries a title instead.
     */
    data class Series(
        val items: List<RelatedKey>,
        val recommendationItems: List<RecommendationItemViewModel>,
        val totalEpisodesInSeason: Int
    ) : RelatedContentState()
}
