/*
 * Builds the listeners that report player analytics for one stream of a playable content item. It
 * maps the app's device type onto the player library's device type and fills a single
 * AnalyticsData from the stream's analytics info, using profile and content values where that info
 * is missing. That same data goes to an optional PlayerAnalyticsService and to
 * PlayerAnalyticsManager, which adds its own listeners. The object holds no state, so each call
 * builds new listeners.
 */
package by.a1.common.player.analytics

import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.auth.device.DeviceType
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.configs.globalConfig
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.analitycs.PlayerAnalyticsInfoItem
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.player.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsDeviceType
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsManager
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.player.analytics.v2.PlayerAnalyticsService

object PlayerAnalyticsCreator {

    @JvmStatic
    fun createPlayerEventsListener(
        stream: StreamItem,
        playableContent: PlayableContent,
        contentDetails: AnalyticsContentDetails?
    ): List<IMediaPlayerEventsListener> {
        // Null here means the stream carries no analytics info: userType then stays null, the
        // other fields fall back, and no PlayerAnalyticsService is built.
        val analyticsInfoItem: PlayerAnalyticsInfoItem? = stream.analytics
        // The mapping is exhaustive and one to one, so a new DeviceType value needs a branch here.
        val playerAnalyticsDeviceType: PlayerAnalyticsDeviceType = when (RosingDeviceTypeCalculator.getDeviceType()) {
            DeviceType.MOBILE -> PlayerAnalyticsDeviceType.MOBILE
            DeviceType.TABLET -> PlayerAnalyticsDeviceType.TABLET
            DeviceType.STB -> PlayerAnalyticsDeviceType.STB
            DeviceType.SMARTTV -> PlayerAnalyticsDeviceType.SMARTTV
            DeviceType.OTHER -> PlayerAnalyticsDeviceType.OTHER
        }
        // Values from the stream's analytics info take precedence. Profile id, content API type
        // and content id are fallbacks used when that info is absent.
        val data = AnalyticsData(
            userType = analyticsInfoItem?.userType,
            userId = analyticsInfoItem?.userId ?: UserInfo.profileFlow.value?.id,
            userDeviceType = playerAnalyticsDeviceType,
            resourceType = analyticsInfoItem?.resourceType ?: playableContent.type.apiType,
            resourceUid = analyticsInfoItem?.resourceUid ?: playableContent.id,
            protocol = stream.protocol,
            routerId = stream.url,
            clientVersion = DeviceInfo.getClientVersion(),
            deviceIdentifier = DeviceInfo.getId(),
            analyticsClientConfig = globalConfig.baseConfig.analyticsClientConfig,
            slug = playableContent.slug,
            title = playableContent.title,
            contentDetails = contentDetails
        )

        // PlayerAnalyticsService exists only when the stream carries analytics info. Listeners
        // from PlayerAnalyticsManager are always added after it.
        val result = listOfNotNull(
            analyticsInfoItem?.let {
                // Uses the application-wide context, and takes its url, application id, interval
                // in seconds and watch session id from the stream's analytics info rather than
                // from data.
                PlayerAnalyticsService(
                    context = TvApplication.instance,
                    url = it.url,
                    data = data,
                    applicationId = it.applicationId,
                    intervalSec = it.intervalSec,
                    watchSessionId = it.watchSessionId
                )
            },
            *PlayerAnalyticsManager.createListeners(data).toTypedArray()
        )
        // For example, with analytics info and two manager listeners the list has three entries,
        // the service first; without the info it has just those two.
        return result
    }
}
