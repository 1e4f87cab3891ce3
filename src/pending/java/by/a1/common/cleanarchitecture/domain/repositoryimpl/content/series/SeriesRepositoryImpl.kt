/*
 * Loads series details, an episode together with its series, and pages of season episodes from the
 * authenticated series API, and maps the server responses into domain items. Each load runs
 * through safeApiResult, then unwrapResult checks the server envelope and maps the payload, and
 * getOrThrow turns any failure into a thrown exception. The two observe methods hand these suspend
 * loaders to their own PagedLoader, keyed per id, and toFlow drops null emissions and passes
 * errors on, so observers receive a failure. loadSeasonEpisodes is called directly and also throws
 * on failure.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.series

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentStorageTimeMapper
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper
import by.a1.common.cleanarchitecture.data.mapper.content.series.details.SeriesDetailsMapper
import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeInSeasonMapper
import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeWithSearchKeywordMapper
import by.a1.common.cleanarchitecture.data.mapper.content.series.season.SeasonEpisodesMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.data.model.api.general.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.api.general.Pagination
import by.a1.common.cleanarchitecture.data.model.content.series.details.SeriesDetailsResponse
import by.a1.common.cleanarchitecture.data.model.content.series.episode.EpisodeResponse
import by.a1.common.cleanarchitecture.data.model.content.series.episode.EpisodeWithSeriesDetailsResponse
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.series.items.SeasonEpisodesItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull

import toothpick.InjectConstructor

import unnamed.ApiType
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.PagedLoader
import by.a1.common.cleanarchitecture.network.result.Result
import unnamed.SeriesApi
import unnamed.SeriesRepository
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.cleanarchitecture.network.result.safeApiResult

@InjectConstructor
class SeriesRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val seriesDetailsMapper: SeriesDetailsMapper,
    private val seasonEpisodesMapper: SeasonEpisodesMapper,
    private val episodeInSeasonMapper: EpisodeInSeasonMapper,
    contentStorageTimeMapper: ContentStorageTimeMapper,
    episodeWithSearchKeywordMapper: EpisodeWithSearchKeywordMapper,
    private val contentTypedItemMapper: ContentTypedItemMapper,
): SeriesRepository {

    /**
     * The API is requested from the provider on every call, always with the AUTH type.
     */
    private fun provideAuthApi() = apiProvider.getApi(SeriesApi::class.java, ApiType.AUTH)
    /**
     * Each observe method has its own loader, so the two kinds of key never share a loader.
     */
    private val seriesWithoutEpisodesCache = PagedLoader(SeriesDetailsItem::class.java)
    private val episodeWithSeriesDetailsCache = PagedLoader(SeriesDetailsItem::class.java)

    override fun observeSeriesWithoutEpisodes(seriesId: String): Flow<SeriesDetailsItem> {
        // Embedding the series id gives every series its own key.
        val key = "series_without_episodes_v2_$seriesId"
        return toFlow(
            seriesWithoutEpisodesCache.observe(
                key,
                seriesWithoutEpisodesCache.initialVersion,
                seriesWithoutEpisodesCache.refreshVersion,
            ) {
                // A failure thrown here passes through toFlow's catch to the observers of the
                // returned flow.
                loadSeriesDetails(seriesId = seriesId)
            }
        )
    }

    override fun observeEpisodeWithSeriesDetails(episodeId: String): Flow<SeriesDetailsItem> {
        // Keyed by episode id, so two episodes of the same series load separately.
        val key = "episode_with_series_details_without_episodes_v2_$episodeId"
        return toFlow(
            episodeWithSeriesDetailsCache.observe(
                key,
                episodeWithSeriesDetailsCache.initialVersion,
                episodeWithSeriesDetailsCache.refreshVersion,
            ) {
                loadEpisodeWithSeriesDetails(
                    episodeId = episodeId,
                )
            }
        )
    }

    /**
     * The casts below assume the API call returns the listed response type; if it does not,
     * mapping throws a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun loadSeasonEpisodes(
        seriesId: String,
        seasonId: String,
        pagination: Pagination?,
        seasonNumber: Int,
        seriesDetails: SeriesDetailsItem?,
    ): SeasonEpisodesItem {
        val apiResult = safeApiResult {
            provideAuthApi().loadSeasonEpisodes(
                seriesId,
                seasonId,
                pagination,
            )
        }
        // With no seriesDetails, the mapper gets a null info, and the label flag is false because
        // of the == true comparison.
        return unwrapResult(
            apiResult = apiResult,
            mapData = { data ->
                seasonEpisodesMapper.mapSeasonEpisodes(
                    data as ListItemsResponse<EpisodeResponse>,
                    seriesDetails?.info,
                    seriesId,
                    seasonNumber,
                    seriesDetails?.useSeasonEpisodeLabel == true,
                )
            }
        ).getOrThrow()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadSeriesDetails(
        seriesId: String,
    ): SeriesDetailsItem {
        val apiResult = safeApiResult {
            provideAuthApi().loadSeriesDetails(seriesId)
        }
        return unwrapResult(
            apiResult = apiResult,
            mapData = { data ->
                seriesDetailsMapper.mapDetails(
                    (data as OneItemResponse<SeriesDetailsResponse>).data,
                    null,
                    null,
                )
            }
        ).getOrThrow()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadEpisodeWithSeriesDetails(
        episodeId: String,
    ): SeriesDetailsItem {
        val apiResult = safeApiResult {
            provideAuthApi().loadEpisodeWithSeries(episodeId)
        }
        // The episode payload is used twice: once as the first episode given to mapDetails, and
        // again in applySeasonInfo as the next episode with its season data.
        return unwrapResult(
            apiResult = apiResult,
            mapData = { response ->
                val data = (response as OneItemResponse<EpisodeWithSeriesDetailsResponse>).data
                val firstEpisode = toEpisodeResponse(data)

                seriesDetailsMapper.mapDetails(
                    data.series,
                    firstEpisode,
                    ContentIdentity.of(episodeId),
                ).applySeasonInfo(data)
            }
        ).getOrThrow()
    }

    /**
     * Reads info and useSeasonEpisodeLabel from the already mapped item, so it must run after
     * mapDetails.
     */
    private fun SeriesDetailsItem.applySeasonInfo(
        data: EpisodeWithSeriesDetailsResponse,
    ): SeriesDetailsItem {
        val season = data.season
        // A missing season gives an empty season id and season number 0.
        val nextEpisode = episodeInSeasonMapper.toEpisodeInSeasonItem(
            toEpisodeResponse(data),
            info,
            season?.id.orEmpty(),
            season?.number ?: 0,
            useSeasonEpisodeLabel,
        )

        return copy(
            nextEpisode = nextEpisode,
        )
    }

    /**
     * watchProgress and season are always null, and genres are taken from the parent series, so
     * they are null when the series is absent.
     */
    private fun toEpisodeResponse(data: EpisodeWithSeriesDetailsResponse): EpisodeResponse =
        EpisodeResponse(
            id = data.id,
            slug = data.slug,
            name = data.name,
            number = data.number,
            distribution = data.distribution,
            images = data.images,
            markers = data.markers,
            streamInfo = data.streamInfo,
            downloadable = data.downloadable,
            watchProgress = null,
            searchKeywords = data.searchKeywords,
            searchTagsNames = data.searchTagsNames,
            season = null,
            genres = data.series?.genres,
        )

    /**
     * Inline so the mapping lambda runs in the caller. A Failure from safeApiResult is passed
     * through unchanged, and only Success payloads are inspected.
     */
    private inline fun <T> unwrapResult(
        apiResult: Result<*>,
        mapData: (data: Any?) -> T,
    ): Result<T> = when (apiResult) {
        is Success -> {
            val data = apiResult.data
            if (data is BaseServerResponse) {
                val meta = data.meta ?: MetaResponse()
                // A missing or non-positive server status is reported as 999.
                val code = meta.status.takeIf { it > 0 } ?: 999
                // For example, status 200 with no errors maps the data and keeps the pagination.
                // Status 404 gives Failure with code 404. Status 0 with no errors still succeeds,
                // because 0 < 400.
                if (!data.hasErrors() && meta.status < 400) {
                    Success(mapData(data), meta.pagination)
                } else {
                    // The message is taken from the first present value among errorDescription,
                    // error and the first error title, and falls back to the fixed text.
                    val desc: String = data.errorDescription
                        ?: data.error
                        ?: data.errorsList.firstOrNull()?.title
                        ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                    Failure(code, Exception(desc), null)
                }
            } else {
                // Payloads without the server envelope are mapped directly and carry no
                // pagination.
                Success(mapData(data), null)
            }
        }

        is Failure -> apiResult
    }

    /**
     * For a server-reported error, the thrown exception carries the chosen description as its
     * message.
     */
    private fun <T> Result<T>.getOrThrow(): T = when (this) {
        is Success -> data
        is Failure -> throw exception
    }

    /**
     * The catch rethrows any upstream exception, including those from the loaders, so observers
     * receive it.
     */
    private fun <T : Any> toFlow(source: Flow<T?>): Flow<T> =
        source
            .filterNotNull()
            .catch { throw it }
}
