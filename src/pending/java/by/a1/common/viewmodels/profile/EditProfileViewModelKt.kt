/*
 * Clears, one type after another, every cached content type whose data can depend on the active
 * profile. It does this through a clearing function supplied by the caller.
 */
@file:JvmName("EditProfileViewModelKt")

package by.a1.common.viewmodels.profile

import by.a1.common.content.CardsCachedItems
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.series.items.EpisodeSeriesContextItem
import by.a1.common.content.series.items.EpisodeWithSeriesInfoItem
import by.a1.common.content.series.items.SeasonEpisodesItem
import by.a1.common.content.series.items.SeasonEpisodesPageItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import by.a1.common.content.series.items.SeriesDetailsItem

/**
 * Invalidates every content cache that may contain profile-specific content
 * by passing each cached item type to [clear] in turn.
 */
suspend fun clearProfileContentCaches(
    clear: suspend (Class<*>) -> Unit
) {
    // The calls run in sequence, and nothing catches here. If clear throws, the types listed after
    // the failing one stay cached.
    clear(MovieDetailsItem::class.java)
    clear(SeriesDetailsItem::class.java)
    clear(EpisodeWithSeriesInfoItem::class.java)
    clear(SeasonEpisodesItem::class.java)
    clear(SeriesDetailsCacheItem::class.java)
    clear(EpisodeSeriesContextItem::class.java)
    clear(SeasonEpisodesPageItem::class.java)
    clear(ChannelDetailsItem::class.java)
    clear(CardsCachedItems::class.java)
}
