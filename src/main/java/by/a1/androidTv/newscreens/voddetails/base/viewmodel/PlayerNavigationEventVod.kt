/*
 * Carries the data needed to open the player for a piece of VOD content: its identity, whether to
 * go fullscreen, whether it is an episode, and an optional title.
 */
package by.a1.androidTv.newscreens.voddetails.base.viewmodel

import by.a1.common.content.ContentIdentity

internal data class PlayerNavigationEventVod(
    val contentIdentity: ContentIdentity,
    val switchToFullscreen: Boolean,
    val isEpisode: Boolean,
    val titleOverride: String?
)
