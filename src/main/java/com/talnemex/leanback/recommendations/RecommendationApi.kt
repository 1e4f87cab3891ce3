/*
 * Implements the recommendation data source for the home screen by loading channels, movies,
 * series and per-day events and mapping the DTOs into HomeScreenRecommendation items. Each list
 * loader asks the backend for up to 25 entries, shuffles them and keeps at most the requested
 * number. It then passes them through a shared mapping extension that turns errors into an empty
 * list and moves delivery to the io scheduler. Day events go through the channel details cache and
 * an EventsByDayLoader, which reaches back into recommendationFromRaw here to build each event
 * item. Images are wrapped by the private base() helper so items receive the older image type.
 */
package com.talnemex.leanback.recommendations

import com.talnemex.api.Api
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.recommendations.HomeScreenRecommendationChannelItem
import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.IRecommendationApi
import com.talnemex.utils.AndroidConfigManager
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto
import by.a1.common.configs.android.RecommendationChannelDto
import by.a1.common.content.images.Image
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.api.PaginationParams
import com.talnemex.androidtv.background.ContentImageBackground
import java.util.Date
import kotlin.math.min
import rx.Single
import rx.schedulers.Schedulers

class RecommendationApi : IRecommendationApi {
    override fun loadChannels(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> {
        // With 25 results and maxRecommendations of 5 this yields 5 random channels; if fewer come
        // back than requested, all of them are kept in shuffled order.
        return Api().getChannelsRecommendations(PaginationParams(limit = 25)).map { list ->
            list.shuffled().subList(0, min(list.size, maxRecommendations))
        }.mapToChannelRecommendationItem()
    }

    /**
     * When the config has no recommendation channels, the safe call maps to null rather than to an
     * empty list.
     */
    override fun loadRecommendationChannels(): Single<List<HomeScreenRecommendationChannelItem>> =
            AndroidConfigManager.getAndroidConfigAsync().toSingle().map { item -> item.recommendationChannels?.map { it.toHomeScreenChannelItem() } }

    override fun loadMovies(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> {
        LogTv.d("NotificationsHelper", "loadMovies() called")
        return Api().getMoviesRecommendations(PaginationParams(limit = 25)).map { list ->
            list.shuffled().subList(0, min(list.size, maxRecommendations))
        }.mapToVodRecommendationItem(HomeScreenRecommendationItem.Type.MOVIE)
    }

    override fun loadSeries(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> {
        LogTv.d("NotificationsHelper", "loadSeries() called")
        // The shuffle works on a copy of the returned list, so the original list is left in its
        // order.
        return Api().getSeriesRecommendations(PaginationParams(limit = 25)).map { list ->
            ArrayList(list).let { copy ->
                copy.shuffled().subList(0, min(copy.size, maxRecommendations))
            }
        }.mapToVodRecommendationItem(HomeScreenRecommendationItem.Type.SERIES)
    }

    /**
     * Because errors become an empty list, subscribers never receive a failure from this chain and
     * cannot tell a failed load from an empty one.
     */
    fun Single<List<LeanbackRecommendationsVodDto>>.mapToVodRecommendationItem(type: HomeScreenRecommendationItem.Type): Single<List<HomeScreenRecommendationItem>> =
            this.map { list ->
                list.map { it.toRecommendationItem(type) }
            }
                    .onErrorReturn { LogTv.e("LoadRecommendationsHelper", "onErrorReturn() called"); listOf() }
                    .observeOn(Schedulers.io())

    fun Single<List<LeanbackRecommendationsChannelDto>>.mapToChannelRecommendationItem(): Single<List<HomeScreenRecommendationItem>> =
            this.map { list ->
                list.map { it.toRecommendationItem() }
            }
                    .onErrorReturn { LogTv.e("LoadRecommendationsHelper", "onErrorReturn() called"); listOf() }
                    .observeOn(Schedulers.io())

    /**
     * This instance is passed into the loader so the per-day step can call recommendationFromRaw
     * and read the window dates from it.
     */
    override fun loadEventsByDay(channelId: String, startDate: Date, endDate: Date): Single<List<HomeScreenRecommendationEventItem>> =
            ChannelsDetailsCache.get(channelId).flatMap(
                    EventsByDayLoader(this, startDate, endDate)
            )

    /**
     * HTML in the description is flattened to plain text, and a null result becomes an empty
     * string; a null channel logo stays null after base().
     */
    fun recommendationFromRaw(raw: RawEventItem, channelLogo: Image? = null): HomeScreenRecommendationEventItem = HomeScreenRecommendationEventItem(
            raw.id, raw.descriptionHtml.toSpannedHtml()?.toString() ?: "", raw.name, raw.startAt, raw.endAt, Image.fromUrl(raw.previewUrl).base(), raw.channelId, channelLogo.base()
    )

    /**
     * The raw type string from the config is turned into the enum through ChannelType.parse.
     */
    private fun RecommendationChannelDto.toHomeScreenChannelItem() = HomeScreenRecommendationChannelItem(
            apiId = id,
            name = name,
            type = HomeScreenRecommendationChannelItem.ChannelType.parse(type),
            logo = Image.logo(images).base()
    )

    /**
     * The epg id reuses the content id, a duration of 5400 seconds becomes 5,400,000 ms, a
     * production year of zero or less is dropped, and only the first rating's display value is
     * kept.
     */
    private fun LeanbackRecommendationsVodDto.toRecommendationItem(itemType: HomeScreenRecommendationItem.Type) = HomeScreenRecommendationItem(
            id = id,
            name = name,
            epgId = id,
            description = description,
            logo = null,
            preview = Image.poster(images).base(),
            type = itemType,
            durationMs = durationSec?.let { it * 1000 },
            productionYear = productionYear?.takeIf { it > 0 },
            rating = ratings?.firstOrNull()?.displayValue,
            deeplinkPath = getDeeplinkPath(itemType)
    )

    /**
     * Channel items have no duration, year or rating, take their description from the synopsis and
     * use a live preview image.
     */
    private fun LeanbackRecommendationsChannelDto.toRecommendationItem() = HomeScreenRecommendationItem(
            id = id,
            name = name,
            epgId = id,
            description = synopsis,
            logo = Image.logo(images).base(),
            preview = Image.livePreview(preview).base(),
            durationMs = null,
            productionYear = null,
            rating = null,
            deeplinkPath = "channels",
            type = HomeScreenRecommendationItem.Type.CHANNEL
    )

    private fun getDeeplinkPath(type: HomeScreenRecommendationItem.Type) = when (type) {
        HomeScreenRecommendationItem.Type.MOVIE -> "movies"
        HomeScreenRecommendationItem.Type.SERIES -> "series"
        HomeScreenRecommendationItem.Type.EPISODE -> "episodes"
        HomeScreenRecommendationItem.Type.CHANNEL -> "channels"
        // An unknown type gets an empty deeplink path.
        HomeScreenRecommendationItem.Type.UNKNOWN -> ""
    }

    /** The home-screen items read the content images through the older image interface. */
    private fun Image?.base() = this?.let { ContentImageBackground(it) }
}
