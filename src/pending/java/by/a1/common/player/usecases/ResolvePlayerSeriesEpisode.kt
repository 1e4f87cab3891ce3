/*
 * Resolves content into a player status for a series or an episode by passing repository methods
 * to resolvePlayerSeriesEpisode as function references.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesRepository
import by.a1.common.player.states.PlayerContentStatus
import toothpick.InjectConstructor

@InjectConstructor
class ResolvePlayerSeriesEpisode(
    private val seriesRepository: SeriesRepository
) {

    /**
     * The references are bound to this repository instance, so the resolver sees only function
     * types, which match the fields of the dependency class one to one.
     */
    suspend operator fun invoke(
        contentIdentity: ContentIdentity
    ): PlayerContentStatus = resolvePlayerSeriesEpisode(
        contentIdentity,
        ResolvePlayerSeriesEpisodeDependencies(
            captureAuthScopeCheckpoint = seriesRepository::captureAuthScopeCheckpoint,
            requireCurrentAuthScope = seriesRepository::requireCurrentAuthScope,
            getSeriesMetadata = seriesRepository::getPlayerSeriesMetadataStrict,
            getEpisodeSeriesContext = seriesRepository::getEpisodeSeriesContext,
            getFirstEpisodeSeriesContextStrict = seriesRepository::getFirstEpisodeSeriesContextStrict
        )
    )
}
