/*
 * Keeps a shared, mutable list of analytics factories and turns one AnalyticsData into listeners
 * by asking each registered factory in turn. Factories must be added to playerAnalyticsFactories
 * before createListeners runs. A factory that throws is logged and skipped, and one that returns
 * null adds nothing.
 */
package com.talnemex.libmediaplayercommon.base.player

import by.a1.libplayercore.analytics.AnalyticsClientConfig
import by.a1.libplayercore.analytics.AnalyticsData
import by.a1.libplayercore.analytics.PlayerDeviceType
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.LogTv

object PlayerAnalyticsManager {

    /**
     * Returning null means this factory gives no listener for the data.
     */
    interface PlayerAnalyticsFactory {
        fun createListener(
            analyticsData: AnalyticsData,
                ): IMediaPlayerEventsListener?
    }

    /**
     * Registration order sets the order of the returned listeners.
     */
    val playerAnalyticsFactories = mutableListOf<PlayerAnalyticsFactory>()

    /**
     * With no factories, or all of them failing or returning null, the result is an empty list.
     */
    fun createListeners(
            analyticsData: AnalyticsData
    ): List<IMediaPlayerEventsListener> = playerAnalyticsFactories
            .mapNotNull { it.runCatching { it.createListener(analyticsData) }.onFailure { LogTv.w(this, "Error when creating analytics: $it") }.getOrNull() }
            .toList()

    /**
     * The older analytics creators' form: the factories' first listener for these values (the TV
     * player's device type).
     */
    fun createListener(
            userType: String?,
            userId: String?,
            resourceType: String?,
            contentId: String?,
            streamUrl: String?,
            appVersion: String?,
            deviceId: String?,
            protocol: String?,
            config: AnalyticsClientConfig?,
            contentSlug: String?
    ): IMediaPlayerEventsListener? = createListeners(
            AnalyticsData(userId, userType, PlayerDeviceType.ANDROID_TV, protocol, streamUrl, appVersion, deviceId,
                    contentId, resourceType, contentSlug, null, null, config, null)
    ).firstOrNull()
}
