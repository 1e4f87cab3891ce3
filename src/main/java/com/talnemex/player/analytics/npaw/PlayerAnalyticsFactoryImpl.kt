/*
 * Supplies media player event listeners for NPAW analytics. A listener is created only when the
 * analytics data carries a client config, the resource flag enables tracking and an account code
 * is present. In every other case null is returned. The content slug is passed on as the content
 * title.
 */
package com.talnemex.player.analytics.npaw

import by.a1.libplayercore.analytics.AnalyticsClientConfig
import by.a1.libplayercore.analytics.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsManager
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

class PlayerAnalyticsFactoryImpl : PlayerAnalyticsManager.PlayerAnalyticsFactory {
    override fun createListener(analyticsData: AnalyticsData): IMediaPlayerEventsListener? = with(analyticsData) {
        // When analyticsClientConfig is null, the let block is skipped and no listener is created.
        analyticsClientConfig?.let {
            createListener(userType, userId, contentType, contentId, streamUrl, appVersion, deviceId, streamingProtocol, it, contentSlug)
        }
    }

    fun createListener(
        userType: String?,
        userId: String?,
        contentType: String?,
        contentId: String?,
        streamUrl: String?,
        appVersion: String?,
        deviceId: String?,
        streamingProtocol: String?,
        analyticsClientConfig: AnalyticsClientConfig,
        contentSlug: String?
    ): IMediaPlayerEventsListener? {
        // Both checks must pass. The account code's non-null assertion below depends on the
        // isNullOrEmpty check here.
        return if(Utils.isNpawEnabled() && !analyticsClientConfig.npawAccountCode.isNullOrEmpty()) {
            NpawPlayerListener(
                NpawAnalyticsConfig(
                    accountCode = analyticsClientConfig.npawAccountCode!!,
                    userType = userType,
                    userId = userId,
                    contentType = contentType,
                    contentTitle = contentSlug,
                    contentId = contentId,
                    streamUrl = streamUrl,
                    streamingProtocol = streamingProtocol,
                    appVersion = appVersion,
                    deviceId = deviceId,
                )
            )
        } else null
    }
}
