/*
 * Describes content handed to the player: identity, optional series identity, optional stream data
 * and analytics data.
 */
package by.a1.common.player.data

import by.a1.common.content.ContentIdentity
import by.a1.libplayercore.analytics.AnalyticsData

sealed interface PlayerContentData {
    val identity: ContentIdentity
    /**
     * Equals identity unless an implementation overrides it.
     */
    val contentIdentity: ContentIdentity get() = identity
    val seriesIdentity: ContentIdentity?
    val streamData: StreamData?
    val analyticsData: AnalyticsData
}
