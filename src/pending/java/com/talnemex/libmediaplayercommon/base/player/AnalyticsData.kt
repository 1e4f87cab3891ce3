/*
 * Holds user, device, stream and content values for analytics; only deviceType, contentType,
 * contentId, appVersion and analyticsClientConfig are non-null.
 */
package com.talnemex.libmediaplayercommon.base.player

import com.talnemex.libmediaplayercommon.base.player.utils.AnalyticsClientConfig

data class AnalyticsData(
    val userType: String?,
    val userId: String?,
    val deviceType: PlayerAnalyticsDeviceType,
    val contentType: String,
    val contentId: String,
    val streamUrl: String?,
    val appVersion: String,
    val deviceId: String?,
    val streamingProtocol: String?,
    val analyticsClientConfig: AnalyticsClientConfig,
    val contentSlug: String?,
    val title: String?,
    val details: AnalyticsContentDetails?,
)
