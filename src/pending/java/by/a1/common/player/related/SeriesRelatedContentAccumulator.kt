/*
 * Keeps the last merged series state, so repeated loads for the same series, episode and auth
 * checkpoint add up seasons instead of replacing them; every entry point is synchronized on the
 * instance.
 */
package by.a1.common.player.related

internal class SeriesRelatedContentAccumulator {
    private var state: RelatedContentState.Series? = null

    @Synchronized
    fun mergeCurrent(current: RelatedContentState.Series): RelatedContentState.Series {
        return merge(incoming = current, preserveMissingSeasons = true)
    }

    /**
     * Behaves exactly like mergeCurrent, since both pass preserveMissingSeasons as true.
     */
    @Synchronized
    fun mergeBoundary(boundary: RelatedContentState.Series): RelatedContentState.Series {
        return merge(incoming = boundary, preserveMissingSeasons = true)
    }

    @Synchronized
    fun resetSession() {
        // Clears the stored state, so the next merge returns its input unchanged.
        state = null
    }

    // Within the same series, episode and auth scope, seasons already known are kept
    // and overridden by incoming ones with the same id, ordered by season number.
    private fun merge(
        incoming: RelatedContentState.Series,
        preserveMissingSeasons: Boolean,
    ): RelatedContentState.Series {
        val previous = state
        val merged = if (
            previous?.ownerSeriesIdentity != null &&
            previous.ownerSeriesIdentity == incoming.ownerSeriesIdentity &&
            previous.ownerEpisodeIdentity == incoming.ownerEpisodeIdentity &&
            previous.authCheckpoint == incoming.authCheckpoint &&
            preserveMissingSeasons
        ) {
            // E.g. previous items with ids a,b and incoming b',c give a,b',c sorted by number; all
            // other fields come from incoming.
            incoming.copy(
                items = (previous.items.associateBy { it.id } + incoming.items.associateBy { it.id })
                    .values
                    .sortedBy { it.number },
            )
        } else {
            incoming
        }
        state = merged
        return merged
    }
}
