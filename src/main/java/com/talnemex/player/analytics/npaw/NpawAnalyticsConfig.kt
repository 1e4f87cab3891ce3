/*
 * Holds the values describing one playback session and converts them into a Youbora plugin Options
 * object, where the content type becomes a live flag and the app version becomes the first custom
 * dimension.
 */
package com.talnemex.player.analytics.npaw

import com.npaw.youbora.lib6.plugin.Options

class NpawAnalyticsConfig(
    val accountCode: String,
    val userType: String?,
    val userId: String?,
    val contentType: String?,
    val contentTitle: String?,
    val contentId: String?,
    val streamUrl: String?,
    val streamingProtocol: String?,
    val appVersion: String?,
    val deviceId: String?,
) {

    fun toPluginOptions() = Options().apply {
        setAccountCode(accountCode)
        setUserType(userType)
        setUsername(userId)
        // The content is marked live only when contentType is exactly "channel". The comparison is
        // case-sensitive, and a null contentType gives false.
        setContentIsLive(contentType.equals("channel", false))
        setContentTitle(contentTitle)
        setContentStreamingProtocol(streamingProtocol)
        setContentCustomDimension1(appVersion)
        setContentResource(streamUrl)
    }
}
