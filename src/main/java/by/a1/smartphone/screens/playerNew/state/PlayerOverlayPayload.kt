/*
 * Bundles the inputs the player overlay is drawn from: content status, related content, playback
 * and casting flags, and watch availability. Empty is the all-defaults instance.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerContentStatus

data class PlayerOverlayPayload(
    val playerContent: PlayerContentStatus? = null,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val isLive: Boolean = false,
    val isPaused: Boolean = false,
    val isCastingActive: Boolean = false,
    val watchAvailability: WatchAvailabilityState? = null,
) {

    /**
     * Null whenever playerContent is null.
     */
    val contentIdentity: ContentIdentity?
        get() = playerContent?.contentIdentity

    /**
     * Depends only on watchAvailability, which may be null; the playback and casting flags do not
     * affect it.
     */
    val shouldShowPlayer: Boolean
        get() = isReadyToWatch(watchAvailability)

    companion object {
        val Empty = PlayerOverlayPayload()
    }
}
