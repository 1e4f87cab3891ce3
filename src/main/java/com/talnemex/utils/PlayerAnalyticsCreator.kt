/*
 * Builds the analytics listeners attached to a player for one stream. A stream without analytics
 * info yields an empty list. Otherwise the same info feeds two listeners: a PlayerAnalyticsService
 * that is given the stream's analytics URL and send interval, and a listener from
 * PlayerAnalyticsManager that is configured from the app config and the content slug. The platform
 * device type is first translated into the analytics enum.
 */
package com.talnemex.utils

import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.app.TvApplication
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsManager
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.player.analytics.v2.PlayerAnalyticsService
import com.talnemex.player.analytics.v2.data.PlayerAnalyticsDeviceType
import by.a1.common.content.stream.StreamItem
import by.a1.common.api.auth.device.DeviceType

object PlayerAnalyticsCreator {

    @JvmStatic
    fun createPlayerEventsListener(stream: StreamItem, contentSlug: String): List<IMediaPlayerEventsListener> {
        val analyticsInfo = stream.analytics ?: return emptyList()
        // The when is used as an expression, so it is exhaustive. Android TV is reported as
        // SMARTTV, and adding a DeviceType value stops compilation until that value is mapped
        // here.
        val deviceType = when (RosingDeviceTypeCalculator.deviceType) {
            DeviceType.MOBILE -> PlayerAnalyticsDeviceType.MOBILE
            DeviceType.TABLET -> PlayerAnalyticsDeviceType.TABLET
            DeviceType.STB -> PlayerAnalyticsDeviceType.STB
            DeviceType.SMARTTV -> PlayerAnalyticsDeviceType.SMARTTV
            DeviceType.ANDROIDTV -> PlayerAnalyticsDeviceType.SMARTTV
            DeviceType.OTHER -> PlayerAnalyticsDeviceType.OTHER
        }
        // Null elements, such as a null result from createListener, are dropped, so the list holds
        // one or two listeners. The manager listener gets resourceUid as its contentId.
        return listOfNotNull(
            PlayerAnalyticsService(
                context = TvApplication.instance,
                url = analyticsInfo.url,
                applicationId = analyticsInfo.applicationId,
                dataSendIntervalSec = analyticsInfo.intervalSec,
                userType = analyticsInfo.userType,
                userId = analyticsInfo.userId,
                deviceType = deviceType,
                watchSessionId = analyticsInfo.watchSessionId,
                resourceUid = analyticsInfo.resourceUid,
                resourceType = analyticsInfo.resourceType,
                clientVersion = DeviceInfo.clientVersion
            ),
            PlayerAnalyticsManager.createListener(
                userType = analyticsInfo.userType,
                userId = analyticsInfo.userId,
                resourceType = analyticsInfo.resourceType,
                contentId = analyticsInfo.resourceUid,
                streamUrl = stream.url,
                appVersion = DeviceInfo.clientVersion,
                deviceId = DeviceInfo.id,
                protocol = stream.protocol,
                config = ConfigManager.getConfig().analyticsClientConfig,
                contentSlug = contentSlug
            )
        )
    }
}
