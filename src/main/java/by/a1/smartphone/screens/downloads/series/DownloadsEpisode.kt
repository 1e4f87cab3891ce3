/*
 * Wraps a short episode with its playable info, static watch progress and optional download state,
 * and takes its id and identity straight from the episode. It turns into a horizontal common card
 * whose info draws the title from the episode and the age tag and inappropriate flag from the
 * rating. The flag is false when there is no rating.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.Progress
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.offline.DownloadInfo

import com.talnemex.difflist.WithId

data class DownloadsEpisode(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    val progress: Progress.Static?,
    val downloadInfo: DownloadInfo? = null
) : WithId, WithPlayableContentInfo, WithContentIdentity {

    /**
     * Taken from the episode, so the same episode keeps the same id whatever its progress or
     * download state.
     */
    override val id: String = episode.id

    override val identity: ContentIdentity = episode.identity

    /**
     * Builds the card from toCardInfo, so the card shares this item's id and progress.
     */
    fun toCardItem() = CardItem.Horizontal.Common(toCardInfo(), false)

    /**
     * The episode id doubles as the card's resource id. Only the fourth image slot carries the preview; the
     * rest stay empty.
     */
    fun toCardInfo() = CardInfo(
        id = id,
        title = episode.name,
        resourceId = id,
        deeplink = null,
        inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
        progress = progress,
        contentType = ContentType.EPISODES,
        ageRestrictionTag = playableInfo.ratingItem?.tag,
        contentImage = CardImages(
            null,
            null,
            null,
            Image.fromUrl(episode.previewUrl),
            null,
            null,
            false
        ),
    )
}
