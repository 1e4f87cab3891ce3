/*
 * Adds partly watched movies and episodes to the home screen Watch Next row once playback progress
 * is known. addToWatchNextIfNeeded checks the home screen channel flag, the content type and the
 * progress. sendWatchNextIntent then needs a started activity to use as context. The private
 * extension turns the content into the recommendation item that
 * RecommendationManager.updateWatchNext receives.
 */
package com.talnemex.leanback.utils

import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.RecommendationManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import by.a1.common.content.PlayableContent
import by.a1.common.content.images.Image
import com.talnemex.androidtv.background.ContentImageBackground

object WatchNextHelper {

    /**
     * Only these types are ever sent to Watch Next, so channels and every other type are ignored.
     */
    private val SUPPORTED_TYPES = setOf(PlayableContent.Type.MOVIE, PlayableContent.Type.EPISODE)

    internal fun addToWatchNextIfNeeded(playable: PlayableContent, progress: PlayerProgress.Vod) {
        if (RecommendationManager.homeScreenChannelsNeeded() && playable.type in SUPPORTED_TYPES) {
            // A zero duration skips everything. The log below runs before the position check, so
            // it also appears for content never started (positionMs = 0), which is then not added.
            if (progress.durationMs > 0) {
                LogTv.d(this, "onPlayerReleased(), adding to watch next, progress = $progress content $playable")
                if (progress.positionMs > 0) {
                    sendWatchNextIntent(progress.durationMs, progress.positionMs, playable)
                }
            }
        }
    }

    private fun sendWatchNextIntent(contentDuration: Int, playbackPosition: Int, playable: PlayableContent) {
        // Without a started activity there is no context, and the update is dropped with no error.
        val context = LastStartedActivityLink.getActivity()
        if (context != null && contentDuration > 0 && playbackPosition > 0) {
            playable.toRecommendationItem()?.let { item ->
                RecommendationManager.updateWatchNext(context, item, contentDuration, playbackPosition)
            }
        }
    }

    /**
     * Builds the item from this content's fields. The id fills both the first and last argument,
     * and a missing title or subtitle becomes an empty string. A logo or preview is attached only
     * when Image.fromUrl yields an image.
     */
    private fun PlayableContent.toRecommendationItem(): HomeScreenRecommendationItem? =
            HomeScreenRecommendationItem(
                    id,
                    title.orEmpty(),
                    when (type) {
                        PlayableContent.Type.CHANNEL -> HomeScreenRecommendationItem.Type.CHANNEL
                        PlayableContent.Type.MOVIE -> HomeScreenRecommendationItem.Type.MOVIE
                        PlayableContent.Type.EPISODE -> HomeScreenRecommendationItem.Type.EPISODE
                        else -> HomeScreenRecommendationItem.Type.UNKNOWN
                    },
                    subtitle.orEmpty(),
                    Image.fromUrl(logoUrl)?.let { ContentImageBackground(it) },
                    Image.fromUrl(previewUrl)?.let { ContentImageBackground(it) },
                    when (type) {
                        PlayableContent.Type.CHANNEL -> "channels"
                        PlayableContent.Type.MOVIE -> "movies"
                        PlayableContent.Type.EPISODE -> "episodes"
                        else -> ""
                    },
                    null,
                    null,
                    null,
                    id
            )
}
