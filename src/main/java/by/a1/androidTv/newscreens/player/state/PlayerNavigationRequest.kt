/*
 * Player navigation target: a content identity, an optional series id and a compact-info flag
 * defaulting to false.
 */
package by.a1.androidTv.newscreens.player.state

import by.a1.common.content.ContentIdentity

data class PlayerNavigationRequest(
    val identity: ContentIdentity,
    val seriesId: String? = null,
    val compactInfoOnly: Boolean = false,
)
