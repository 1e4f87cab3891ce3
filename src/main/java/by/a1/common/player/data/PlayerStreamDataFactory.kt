/*
 * Turns player content data into the media player's stream data, joining the stream URL and DRM
 * fields, analytics identifiers and the app's identity read from the Android context. TV content
 * adds channel details and VOD content adds episode details.
 */
package by.a1.common.player.data

import android.content.Context
import by.a1.mediaplayer.controller.MediaPlayerStreamData
import com.talnemex.libapplication.common.ApplicationInfoHelper
import toothpick.InjectConstructor

@InjectConstructor
class PlayerStreamDataFactory(
    private val appContext: Context,
) {
    fun createStreamData(
        data: PlayerContentData,
        playWhenReady: Boolean = false,
    ): MediaPlayerStreamData? {
        // Content without stream data yields null and nothing else is built.
        val contentStreamData = data.streamData ?: return null
        val analyticsData = data.analyticsData
        // With no else branch, the compiler requires these two cases to cover every
        // PlayerContentData subtype. VOD genres use the analytics genres only when non-empty; an
        // empty or missing list falls back to data.genres.
        val contentData: MediaPlayerStreamData.ContentData = when (data) {
            is TvContentData -> MediaPlayerStreamData.ChannelData(
                name = data.channelName,
                event = data.currentEventName ?: "",
                genres = analyticsData.details?.genres ?: emptyList()
            )

            is VodContentData -> MediaPlayerStreamData.VodData(
                name = data.title,
                seasonNumber = analyticsData.details?.seasonNumber,
                episodeName = data.episodeTitle ?: data.title,
                episodeNumber = analyticsData.details?.episodeNumber,
                genres = analyticsData.details?.genres?.takeIf { it.isNotEmpty() }
                    ?: data.genres,
            )
        }
        // A labelRes of 0 means no string resource, so the non-localized label, which may be null,
        // is used instead.
        val labelName = appContext.applicationInfo.run {
            if (labelRes != 0)
                appContext.getString(labelRes)
            else
                nonLocalizedLabel
        }
        // mediaId falls back from slug to analytics content id to identity id; with slug null and
        // content id "42" it is "42". appName reads as "deviceType: packageName (label)".
        return MediaPlayerStreamData(
            url = contentStreamData.url,
            drmType = contentStreamData.drmType,
            licenseServer = contentStreamData.licenseServer,
            playWhenReady = playWhenReady,
            mediaId = analyticsData.contentSlug ?: analyticsData.contentId ?: data.identity.id,
            isLive = contentStreamData.isLive,
            viewerId = analyticsData.userId,
            contentType = analyticsData.contentType,
            additionalData = contentData,
            appName = "${analyticsData.deviceType}: ${appContext.applicationInfo.packageName} ($labelName)",
            buildNumber = ApplicationInfoHelper.getVersionCode(appContext).toString()
        )
    }
}
