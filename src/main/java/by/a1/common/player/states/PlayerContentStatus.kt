/*
 * Models the status of the content a player is handling, where every state names the
 * ContentIdentity it refers to. Loading, Unavailable, Error and Offline hold only that identity,
 * and Error also holds a message. Each Ready subtype wraps a typed details item and builds its
 * identity from that item when it is constructed. Because the hierarchy is sealed, a `when` over
 * it, like the one in slug, must cover every subtype.
 */
package by.a1.common.player.states

import by.a1.common.content.ContentIdentity
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.news.NewsDetailsItem
import by.a1.common.content.series.items.EpisodeWithSeriesInfoItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.sport.items.MatchDetailsItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.features.downloads.DownloadItem

sealed class PlayerContentStatus {
    /**
     * Every state exposes the identity, so callers can tell which content a status is about
     * without checking which state it is in.
     */
    abstract val contentIdentity: ContentIdentity

    data class Loading(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    data class Unavailable(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    data class Error(
        override val contentIdentity: ContentIdentity,
        val errorMessage: String,
    ) : PlayerContentStatus()

    data class Offline(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    /**
     * The type parameter is bounded by WithPlayableContentInfo, so each ready item carries
     * playable info.
     */
    sealed class Ready<T : WithPlayableContentInfo> : PlayerContentStatus() {
        abstract val item: T

        /**
         * The exhaustive `when` means a new Ready subtype will not compile until it gets a branch
         * here. Event, EpisodeWithSeriesInfo, Highlight and Downloaded yield null. Movie and
         * Series read slug from the item directly, most others read it through info, and Trailer
         * reads it through its playable content.
         */
        val slug: String?
            get() = when (this) {
                is Audioshow -> item.info.slug
                is Channel -> item.info.slug
                is Event -> null
                is Match -> item.info.slug
                is Movie -> item.slug
                is Series -> item.slug
                is News -> item.info.slug
                is EpisodeWithSeriesInfo -> null
                is Highlight -> null
                is Downloaded -> null
                is Trailer -> item.playableInfo.content.slug
            }

        data class Trailer(override val item: TrailerItem) : Ready<TrailerItem>() {
            /**
             * The identity is a body property, so data-class equals, hashCode and copy use only
             * item. Two Trailers with equal items are equal regardless of this field.
             */
            override val contentIdentity: ContentIdentity = ContentIdentity.trailer(item.id)
        }

        data class Downloaded(override val item: DownloadItem) : Ready<DownloadItem>() {
            /**
             * Unlike the other subtypes, the identity is taken as stored on the download item
             * rather than rebuilt from an id.
             */
            override val contentIdentity: ContentIdentity = item.identity
        }

        data class Channel(override val item: ChannelDetailsItem) : Ready<ChannelDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.channel(item.id)
        }

        data class Event(override val item: EventDetailsItem) : Ready<EventDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.event(item.id)
        }

        data class Match(override val item: MatchDetailsItem) : Ready<MatchDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.match(item.id)
        }

        data class Movie(override val item: MovieDetailsItem) : Ready<MovieDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.movie(item.id)
        }

        data class Series(override val item: SeriesDetailsItem) : Ready<SeriesDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.series(item.id)
        }

        data class Audioshow(
            override val item: AudioshowDetailsItem,
        ) : Ready<AudioshowDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.audioshow(item.id)
        }

        data class News(override val item: NewsDetailsItem) : Ready<NewsDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.news(item.id)
        }

        data class EpisodeWithSeriesInfo(
            override val item: EpisodeWithSeriesInfoItem,
        ) : Ready<EpisodeWithSeriesInfoItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.episode(item.id)
            /**
             * Points to the episode's series through seriesId, while contentIdentity points to the
             * episode itself.
             */
            val parentIdentity: ContentIdentity = ContentIdentity.series(item.seriesId)
        }

        data class Highlight(
            override val item: MatchHighlightItem,
        ) : Ready<MatchHighlightItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.highlight(item.id)
        }
    }
}
