/*
 * Resolves content into a player status for a series or an episode by passing repository methods
 * to resolvePlayerSeriesEpisode as function references.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesRepository
import by.a1.common.player.states.PlayerContentStatus
import toothpick.InjectConstructor
import by.a1.common.content.ContentType
import by.a1.common.content.series.SeriesAuthChangedException
import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import java.util.concurrent.CancellationException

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

/*
 * Resolves what the player should show for an episode or a whole series, giving a ready
 * series-episode status or Unavailable. Episodes load their series context and then the parent
 * series metadata. Series load metadata first, then try the next episode and fall back to the
 * first. One auth checkpoint is rechecked after every suspending call.
 */
internal suspend fun resolvePlayerSeriesEpisode(
    contentIdentity: ContentIdentity,
    dependencies: ResolvePlayerSeriesEpisodeDependencies,
): PlayerContentStatus {
    // One checkpoint covers the whole resolution so a single auth change aborts
    // every downstream step (context lookup, metadata load).
    val authCheckpoint = dependencies.captureAuthScopeCheckpoint()
    // Any other content type throws IllegalStateException via error, so only episodes and series
    // may be routed here.
    val resolved = when (contentIdentity.type) {
        ContentType.EPISODES -> resolveEpisode(contentIdentity, authCheckpoint, dependencies)
        ContentType.SERIES -> resolveSeries(contentIdentity, authCheckpoint, dependencies)
        else -> error("invalid content type")
    }
    // Rechecked after either branch so nothing built under an old auth scope is reported as ready.
    dependencies.requireCurrentAuthScope(authCheckpoint)
    // A null result comes only from the series path when no episode is found; an episode without
    // playable info also ends as Unavailable.
    return if (resolved?.playableInfo != null) {
        PlayerContentStatus.Ready.SeriesEpisode(resolved.item, resolved.metadata)
    } else {
        PlayerContentStatus.Unavailable(contentIdentity)
    }
}

private suspend fun resolveEpisode(
    contentIdentity: ContentIdentity,
    authCheckpoint: SeriesAuthScopeCheckpoint,
    dependencies: ResolvePlayerSeriesEpisodeDependencies,
): ResolvedSeriesEpisode {
    // Episode context miss is propagated to the caller.
    val episodeContext = dependencies.getEpisodeSeriesContext(contentIdentity.id, authCheckpoint)
    dependencies.requireCurrentAuthScope(authCheckpoint)
    // Parent series metadata is loaded once the episode context is known.
    val seriesIdentity = ContentIdentity.series(episodeContext.seriesId)
    val metadata = dependencies.getSeriesMetadata(seriesIdentity, authCheckpoint)
    dependencies.requireCurrentAuthScope(authCheckpoint)
    return ResolvedSeriesEpisode(item = episodeContext, metadata = metadata)
}

private suspend fun resolveSeries(
    contentIdentity: ContentIdentity,
    authCheckpoint: SeriesAuthScopeCheckpoint,
    dependencies: ResolvePlayerSeriesEpisodeDependencies,
): ResolvedSeriesEpisode? {
    val metadata = dependencies.getSeriesMetadata(
        contentIdentity,
        authCheckpoint,
    )
    dependencies.requireCurrentAuthScope(authCheckpoint)
    val preferredNextEpisode = metadata.nextEpisodeId?.let { nextEpisodeId ->
        try {
            dependencies.getEpisodeSeriesContext(
                nextEpisodeId,
                authCheckpoint,
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (exception: SeriesAuthChangedException) {
            throw exception
        } catch (_: Exception) {
            null
        }
    }
    dependencies.requireCurrentAuthScope(authCheckpoint)
    // Example: nextEpisodeId is set but its context has no playable info, so the strict
    // first-episode lookup decides, and its null means Unavailable.
    val episodeContext = preferredNextEpisode?.takeIf { it.playableInfo != null }
        ?: dependencies.getFirstEpisodeSeriesContextStrict(metadata, authCheckpoint)
    dependencies.requireCurrentAuthScope(authCheckpoint)
    return episodeContext?.let { ResolvedSeriesEpisode(item = it, metadata = metadata) }
}
