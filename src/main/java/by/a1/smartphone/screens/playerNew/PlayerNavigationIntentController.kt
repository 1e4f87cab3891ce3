/*
 * Holds a pending episode-and-series target while the player has not yet reported that episode,
 * and lets the pending target override the playable identities in the meantime. navigateTo sets or
 * clears it, reconcilePlayable clears it once the player catches up, and reset drops it.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType

internal class PlayerNavigationIntentController {
    private data class PendingNavigation(
        val episodeIdentity: ContentIdentity,
        val seriesIdentity: ContentIdentity,
    )

    private var pending: PendingNavigation? = null

    fun navigateTo(targetIdentity: ContentIdentity, seriesIdentity: ContentIdentity?) {
        // Only an EPISODES target with a SERIES parent is kept; any other call clears an earlier
        // pending target.
        pending = if (
            targetIdentity.type == ContentType.EPISODES &&
            seriesIdentity?.type == ContentType.SERIES
        ) {
            PendingNavigation(targetIdentity, seriesIdentity)
        } else {
            null
        }
    }

    fun currentIdentity(playableIdentity: ContentIdentity?): ContentIdentity? =
        pending?.episodeIdentity ?: playableIdentity

    fun currentSeriesIdentity(playableSeriesIdentity: ContentIdentity?): ContentIdentity? =
        pending?.seriesIdentity ?: playableSeriesIdentity

    /**
     * Playable-состояние другого эпизода при активном pending считается устаревшим
     * и даёт false. Сбрасываем pending только когда плеер подтвердил именно
     * pending-эпизод.
     */
    fun reconcilePlayable(playableIdentity: ContentIdentity): Boolean {
        // With nothing pending, every playable identity is accepted.
        val navigation = pending ?: return true
        if (navigation.episodeIdentity != playableIdentity) return false
        pending = null
        return true
    }

    fun reset() {
        pending = null
    }
}
