/*
 * A singleton function object that maps a ready episode status with series info to that episode's
 * content identity.
 */
package by.a1.androidTv.screens.player

import by.a1.common.content.ContentIdentity
import by.a1.common.player.states.PlayerContentStatus

private object EpisodeContentIdentitySelector : (PlayerContentStatus.Ready.EpisodeWithSeriesInfo) -> ContentIdentity {
    override fun invoke(matchedItem: PlayerContentStatus.Ready.EpisodeWithSeriesInfo): ContentIdentity =
        matchedItem.contentIdentity
}
