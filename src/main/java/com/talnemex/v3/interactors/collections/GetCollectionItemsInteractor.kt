/*
 * Loads one page of a collection from the API and turns its DTOs into display items, choosing both
 * the request and the item type from the collection type in the params. Most types map each DTO
 * straight to an item inside the chunk. Events and matches are passed to flat-mappers that receive
 * this interactor, which exposes an NTP clock, a shared cache of match titles and start times, and
 * the conversion that fills that cache's values.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.sport.dtos.MatchDto
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortAudioshowItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import rx.Single

class GetCollectionItemsInteractor : GetChunkInteractor<CollectionItemsParams, Any> {

    /**
     * The when has no else branch, so a new CollectionType value needs its own branch here before
     * this compiles.
     */
    override fun interact(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, Any>> {
        return when (params.type) {
            CollectionType.CHANNEL_LOGO -> {
                // Each branch creates its own Api instance for the request; the cast to Any makes
                // the mapped chunk fit the chunk's Any item type.
                Api().getCollectionChannels(params).map {
                    it.mapItems { ShortChannelItem.fromDto(it) as Any }
                }
            }
            // Uses the same channel request as the logo type but wraps each converted channel in
            // an OnAirChannelItem.
            CollectionType.CHANNEL_PREVIEW -> {
                Api().getCollectionChannels(params).map {
                    it.mapItems { OnAirChannelItem(ShortChannelItem.fromDto(it)) }
                }
            }
            CollectionType.MOVIE_POSTER -> {
                Api().getCollectionMovies(params).map {
                    it.mapItems { ShortMoviePosterItem.fromDto(it) as Any }
                }
            }
            CollectionType.MOVIE_PREVIEW -> {
                Api().getCollectionMovies(params).map {
                    it.mapItems { ShortMoviePreviewItem.fromDto(it) as Any }
                }
            }
            CollectionType.SERIES_POSTER -> {
                Api().getCollectionSeries(params).map {
                    it.mapItems { ShortSeriesPosterItem.fromDto(it) as Any }
                }
            }
            CollectionType.AUDIO_SHOWS -> {
                Api().getCollectionAudioshows(params).map {
                    it.mapItems { ShortAudioshowItem.from(it) as Any }
                }
            }
            CollectionType.RADIO_STATIONS -> {
                Api().getCollectionRadio(params).map {
                    it.mapItems { RadioStation.fromDto(it) as Any }
                }
            }
            CollectionType.EVENTS -> {
                // flatMap is used instead of map so the mapper can return a further Single, for
                // example one that first loads extra data, before the final chunk is produced.
                Api().getCollectionEvents(params).flatMap(EventsFlatMapper(this))
            }
            CollectionType.NEWS -> {
                Api().getCollectionNews(params).map { it.mapItems { NewsItem.fromDto(it) as Any } }
            }
            CollectionType.MATCHES_AND_HIGHLIGHTS -> {
                // The mapper gets this interactor so it can reach the match cache and the NTP
                // clock.
                Api().getCollectionMatchesAndHighlights(params).flatMap(MatchesFlatMapper(this))
            }
        }
    }

    /**
     * Reduces a match to the title and start time a highlight needs; a null title becomes an empty
     * string, and the start string is parsed into a Date.
     */
    internal fun matchToHighlightInfo(dto: MatchDto): MatchForHighlight =
        MatchForHighlight(
            title = dto.title.orEmpty(),
            startAt = DateFormatHelper.parseDateString(dto.startsAt)
        )

    /**
     * Keyed by match id and shared across requests; ConcurrentHashMap allows reads and writes from
     * different threads.
     */
    internal val matchesCache = ConcurrentHashMap<String, MatchForHighlight>()
    /**
     * All mappers take their notion of now from this clock rather than the device time.
     */
    internal val ntp = Ntp.getInstance(TvApplication.instance)

    internal data class MatchForHighlight(val title: String, val startAt: Date)
}
