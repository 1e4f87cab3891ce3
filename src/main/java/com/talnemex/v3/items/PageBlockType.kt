/*
 * Maps server page-block DTOs onto a closed set of block types that a page can show. fromDto
 * switches on the DTO's type string. Types with an unknown name return null, and so do types whose
 * required id or collection is missing. The stateless kinds are serializable singletons that
 * resolve back to their own instance.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.BlockDto
import java.io.Serializable

sealed class PageBlockType : Serializable {
    /**
     * firstItemAsBanner is filled from the metadata embedded_player flag, not from a field of the
     * same name.
     */
    data class CollectionBlock(val collectionItem: ShortCollectionItem, val firstItemAsBanner: Boolean) : PageBlockType()

    object FavoriteChannels : PageBlockType() {
        // Keeps the singleton instance after deserialization
        private fun readResolve(): Any = FavoriteChannels
    }

    object FavoriteMovies : PageBlockType() {
        private fun readResolve(): Any = FavoriteMovies
    }

    object ContinueWatching : PageBlockType() {
        private fun readResolve(): Any = ContinueWatching
    }

    object VoteOffer : PageBlockType() {
        private fun readResolve(): Any = VoteOffer
    }

    data class CurrentProgramLine(val channelSlug: String, val title: String) : PageBlockType()

    /**
     * @param competitionId - competition ID
     */
    data class MatchesList(val competitionId: String) : PageBlockType()

    /**
     * @param competitionId - competition ID
     */
    data class CompetitionEventsCalendar(val competitionId: String) : PageBlockType()

    /**
     * The page id comes from the caller of fromDto, not from the DTO.
     */
    data class Banners(val pageId: String) : PageBlockType()

    /**
     * @param competitionId - competition ID
     * @param stageId - stage ID to show
     */
    data class TournamentTables(val competitionId: String, val stageId: String? = null) : PageBlockType()

    companion object {
        /**
         * Returns null for an unrecognised type or a missing required value, so callers must
         * expect null.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockType? = when (dto.type) {
            "collection_block" -> dto.collection?.let { ShortCollectionItem.fromDto(it) }?.let {
                // Comparing with true maps null metadata or a null flag to false.
                CollectionBlock(it, dto.metadata?.embedded_player == true)
            }
            "favorite_channels_block" -> FavoriteChannels
            "favorite_movies_block" -> FavoriteMovies
            "continue_watching_block" -> ContinueWatching
            "current_program_line_block" -> dto.channelSlug?.let { CurrentProgramLine(it, dto.title) }
            "banners_block" -> Banners(pageId)
            "matches_calendar_block" -> dto.competitionId?.let { CompetitionEventsCalendar(it) }
            "matches_list_block" -> dto.competitionId?.let { MatchesList(it) }
            "tournament_tables_block" -> dto.competitionId?.let { TournamentTables(it, dto.stageId) }
            else -> null
        }
    }
}
