package com.talnemex.api

import by.a1.common.content.events.items.ProgramInfoItem
import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.ConfigApiInterface
import by.a1.common.configs.ConfigDto
import by.a1.common.configs.android.AndroidConfigDto
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardDto
import by.a1.common.content.search.SearchApiInterface
import by.a1.common.content.stream.StreamRepository
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.params.ChannelsParams
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.MatchesParams
import com.talnemex.v3.items.params.PaginatedByIdsParams
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import com.talnemex.v3.items.params.ProductItemsParams
import java.util.Date
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/**
 * The older generation's REST calls: the paths of [RestApiInterface] on the app's client, server
 * address and auth (the configs and the global search hand on to the by.a1 Retrofit services),
 * answering as rx [Single]s on the io scheduler.
 */
class Api {

    // region Details

    fun getChannelDetails(id: String) = rest.channelDetails(id).map { it.data }

    fun getMovieDetails(id: String) = rest.movieDetails(id).map { it.data }

    fun getSeriesDetails(id: String) = rest.seriesDetails(id).map { it.data }

    fun getSeriesDetailsByEpisode(episodeId: String) = rest.episodeWithSeriesDetails(episodeId).map { it.data.series }

    fun getCollectionById(id: String) = rest.shortCollectionById(id).map { it.data }

    fun getPromoCodeInfo(id: String) = rest.promoCodeInfo(id).map { it.data }

    fun getNetworkInfo() = rest.networkInfo().map { it.data }

    fun getCountryAvailability() = rest.countryAvailability(emptyMap()).map { it.data }

    fun getAvatars() = rest.avatars(emptyMap()).map { it.data }

    fun findMyRemote() = rest.findMyRemote()

    val pages get() = rest.pages().map { it.data }

    /** The stream of the content, asked as by.a1's player asks (drm, screen, connection). */
    fun getStream(resource: String, id: String, allowedDrms: List<String>, isChromecast: Boolean, offline: Boolean) = call {
        val type = PlayableContent.Type.entries.first { it.apiType == resource }
        KTP.openRootScope().getInstance(StreamRepository::class.java)
            .loadStream(StreamRepository.StreamRequestParams(id, type, allowedDrms, isChromecast))
    }

    // endregion

    // region Lists loaded whole

    fun getAllBanners(pageId: String) = loadAll { offset, limit -> rest.shortBanners(pageId, offset, limit) }

    fun getShortBlackouts(channelId: String) = loadAll { offset, limit -> rest.shortBlackouts(offset, limit, channelId) }

    fun getAllShortChannelsByIds(ids: List<String>) =
        loadAllByIds(ids) { idsIn, offset, limit -> rest.shortChannels(offset, limit, idsIn = idsIn) }

    fun getFilterOptions(filterType: String, contentType: String) =
        loadAll { offset, limit -> rest.filterOptions(filterType, contentType, offset, limit) }

    fun getAllShortMoviesByIds(ids: List<String>) = loadAllByIds(ids) { idsIn, offset, limit ->
        rest.shortMovies(offset, limit, idsIn = idsIn)
    }

    fun getAllShortEpisodesByIds(ids: List<String>) = loadAllByIds(ids) { idsIn, offset, limit ->
        rest.shortEpisodes(idsIn, offset, limit)
    }

    fun getShortEventsByDay(channelId: String, day: Date, regionUid: String?) =
        rest.shortEventsByDay(channelId, DateFormatHelper.formatDateString(day), regionUid).map { it.data }

    /** The program's events on the channel, in the user's region. */
    fun getProgramEvents(channelId: String, programId: String) = getNetworkInfo()
        .flatMap { rest.shortEventsByProgram(programId, channelId, it.regionUid) }
        .map { it.data }

    /** One program event by id (the event details' first load). */
    fun getShortEventDetails(id: String) = rest.shortEventDetails(id).map { it.data }

    fun getProgramInfo(id: String) = rest.programById(id).map { ProgramInfoItem.fromDto(it.data) }

    fun getBestPrices(content: List<ContentToPurchase>, types: List<PaymentPlan.RentPlan.Type>) = rest.bestPrices(
        types.joinToString(",") { it.apiName },
        content.map { it.apiType }.distinct().joinToString(","),
        content.joinToString(",") { it.id }
    ).map { it.data }

    /** The content is open to the user. */
    fun checkIsAccessAllowed(content: ContentToPurchase) =
        rest.access(content.apiType, content.id).map { response -> response.data.any { it.allowed } }

    fun getQuestionPlatforms() = rest.getQuestionPlatforms().map { it.data }

    fun getQuestionByPlatform(platform: String) = rest.getQuestions(platform).map { it.data }

    fun getQuestionByPlatformSection(platform: String, section: String) =
        rest.getQuestions(platform, section).map { it.data }

    fun getProducts() = ApiSubscriptions().getAllProducts()

    fun getChannelsRecommendations(params: PaginationParams) =
        rest.channelsRecommendations(params.offset, params.limit).map { it.data }

    fun getMoviesRecommendations(params: PaginationParams) =
        rest.moviesRecommendations(params.offset, params.limit).map { it.data }

    fun getSeriesRecommendations(params: PaginationParams) =
        rest.seriesRecommendations(params.offset, params.limit).map { it.data }

    // endregion

    // region Votes

    fun getVote(resourceType: String, id: String) = rest.getVote(resourceType, id).map { it.data }

    fun vote(resourceType: String, id: String, action: String) = rest.vote(resourceType, id, action).map { it.data }

    fun deleteVote(resourceType: String, id: String) = rest.deleteVote(resourceType, id).toCompletable()

    // endregion

    // region Chunks

    fun getShortMovies(params: PaginationWithFiltersParams) = with(params.filter) {
        rest.shortMovies(params.offset, params.limit, genresIds.ids(), languagesIds.ids(), countriesIds.ids())
    }.toChunk(params) { copy(offset = it) }

    fun getShortSeries(params: PaginationWithFiltersParams) = with(params.filter) {
        rest.shortSeries(params.offset, params.limit, genresIds.ids(), languagesIds.ids(), countriesIds.ids())
    }.toChunk(params) { copy(offset = it) }

    fun getRadioStations(params: PaginationWithFiltersParams) = with(params.filter) {
        rest.radioStations(params.offset, params.limit, null, genresIds.ids(), languagesIds.ids(), countriesIds.ids())
    }.toChunk(params) { copy(offset = it) }

    /** The channels of [ChannelsParams.startWithIds] first, then the others; filtered as asked. */
    fun getShortChannels(params: ChannelsParams) = with(params.filter) {
        val startIds = params.startWithIds.ids()
        rest.shortChannels(
            params.offset, params.limit, genresIds.ids(), languagesIds.ids(), countriesIds.ids(),
            idsIn = startIds.takeIf { params.firstIdsMode },
            idsNotIn = startIds.takeUnless { params.firstIdsMode },
            catchupAvailable = params.catchupAvailable
        )
    }.toChunk(params, { params.copyWithNextIdsMode() }) { copy(offset = it) }

    fun getShortChannelsByPosition(position: Int) = rest.shortChannels(0, 1, position = position).map { it.data.first() }

    fun getShortChannelsByIds(params: PaginatedByIdsParams) =
        rest.shortChannels(params.offset, params.limit, idsIn = params.ids.ids()).toChunk(params) { copy(offset = it) }

    fun getShortMoviesByIds(params: PaginatedByIdsParams) =
        rest.shortMovies(params.offset, params.limit, idsIn = params.ids.ids()).toChunk(params) { copy(offset = it) }

    fun getProductChannels(params: ProductItemsParams) =
        rest.shortChannels(params.offset, params.limit, productId = params.productId).toChunk(params) { copy(offset = it) }

    fun getProductMovies(params: ProductItemsParams) =
        rest.shortMovies(params.offset, params.limit, productId = params.productId).toChunk(params) { copy(offset = it) }

    fun getProductSeries(params: ProductItemsParams) =
        rest.shortSeries(params.offset, params.limit, productId = params.productId).toChunk(params) { copy(offset = it) }

    fun getMatches(params: MatchesParams) =
        rest.matches(params.competitionId, null, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getChannelsSearchResult(params: PaginatedSearchParams) =
        rest.shortChannelsSearch(params.offset, params.limit, params.query).toChunk(params) { copy(offset = it) }

    fun getMoviesSearchResult(params: PaginatedSearchParams) = rest.shortMoviesSearch(
        params.offset, params.limit, params.query, params.startDate.date(), params.endDate.date()
    ).toChunk(params) { copy(offset = it) }

    fun getSeriesSearchResult(params: PaginatedSearchParams) = rest.shortSeriesSearch(
        params.offset, params.limit, params.query, params.startDate.date(), params.endDate.date()
    ).toChunk(params) { copy(offset = it) }

    fun getAudioShowsSearchResult(params: PaginatedSearchParams) = rest.shortAudioshowsSearch(
        params.offset, params.limit, params.query, params.startDate.date(), params.endDate.date()
    ).toChunk(params) { copy(offset = it) }

    fun getRadioStationsSearchResult(params: PaginatedSearchParams) =
        rest.radioStationsSearch(params.offset, params.limit, params.query).toChunk(params) { copy(offset = it) }

    /** The events of the asked period that are live or still in catch-up now. */
    fun getEventsSearchResult(params: PaginatedSearchParams) = rest.shortEventsSearch(
        params.offset, params.limit, params.startDate.date(), params.endDate.date(),
        DateFormatHelper.formatDateString(Date(Ntp.getInstance(TvApplication.instance).currentTimeMillis)), params.query
    ).toChunk(params) { copy(offset = it) }

    fun getCollectionChannels(params: CollectionItemsParams) =
        rest.shortCollectionChannels(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionMovies(params: CollectionItemsParams) =
        rest.shortCollectionMovies(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionSeries(params: CollectionItemsParams) =
        rest.shortCollectionSeries(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionAudioshows(params: CollectionItemsParams) =
        rest.shortCollectionAudioshows(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionRadio(params: CollectionItemsParams) =
        rest.shortCollectionRadioStations(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionEvents(params: CollectionItemsParams) =
        rest.shortCollectionEvents(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionNews(params: CollectionItemsParams) =
        rest.shortCollectionNews(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    fun getCollectionMatchesAndHighlights(params: CollectionItemsParams) =
        rest.shortCollectionMatchesAndHighlights(params.collectionId, params.offset, params.limit).toChunk(params) { copy(offset = it) }

    // endregion

    fun getConfig(): Single<ConfigDto?> = call { configs().config()?.data }

    fun getAndroidConfig(): Single<AndroidConfigDto?> = call { configs().androidConfig()?.data }

    private fun configs() = service(ConfigApiInterface::class.java, ClientType.NO_AUTH)

    fun getMoviesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "movies", ::vodDto)

    fun getSeriesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "series", ::vodDto)

    fun getChannelsGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "channels") {
        GlobalSearchChannelDto(it.resourceId ?: it.id, it.title, it.focusedTitle.orEmpty(), it.images, null)
    }

    /** One resource type's cards of by.a1's search (the TV search screen's), read as the older global search items. */
    private fun <T> globalSearch(params: PaginatedSearchParams, type: String, map: (CardDto) -> T): Single<List<T>> = call {
        service(SearchApiInterface::class.java, ClientType.AUTH).searchCards(params.offset, params.limit, params.query, emptyMap(), type).data.map(map)
    }

    private fun vodDto(card: CardDto) = GlobalSearchVodDto(card.resourceId ?: card.id, card.title, card.focusedTitle.orEmpty(),
        card.images, card.duration?.toLongOrNull(), card.releaseDate?.take(4)?.toIntOrNull(), card.ratings)
}

internal val rest: RestApiInterface by lazy {
    RetrofitApi(ServerUrl.getInstance().value, ApiClient.tokenClientWithCache, RestApiInterface::class.java).create()
}

/** Every page of a list, ITEMS_LIMIT at a time. */
private fun <T> loadAll(load: (offset: Int, limit: Int) -> Single<ListItemsResponse<T>>): Single<List<T>> =
    AllItemsLoaderImpl(load).getAll(ITEMS_LIMIT).map { it.data }

/** As [loadAll], for the items of the given ids; no ids, no request. */
private fun <T> loadAllByIds(
    ids: List<String>,
    load: (idsIn: String, offset: Int, limit: Int) -> Single<ListItemsResponse<T>>
): Single<List<T>> =
    if (ids.isEmpty()) Single.just(emptyList()) else loadAll { offset, limit -> load(ids.joinToString(","), offset, limit) }

private const val ITEMS_LIMIT = 100

/**
 * One page as a chunk: the next page's params while the server counts more items, else
 * [whenDone]'s.
 */
internal fun <P, T> Single<ListItemsResponse<T>>.toChunk(
    params: P,
    whenDone: () -> P? = { null },
    copyWithOffset: P.(Int) -> P
): Single<ItemsChunk<P, T>> = map { response ->
    val nextOffset = response.meta.pagination.let { it.offset + it.count }
    val nextParams = if (response.paginationTotalCount > nextOffset) params.copyWithOffset(nextOffset) else whenDone()
    ItemsChunk(response.data, nextParams, response.paginationTotalCount)
}

/** A filter's ids as the server takes them, comma-joined; null for none. */
private fun Collection<String>.ids(): String? = takeIf { it.isNotEmpty() }?.joinToString(",")

private fun Long?.date(): String? = this?.let { DateFormatHelper.formatDateString(Date(it)) }

internal fun <T : Any> service(clazz: Class<T>, clientType: ClientType): T =
    KTP.openRootScope().getInstance(ApiProvider::class.java).createService(clazz, clientType)

internal fun <T> call(block: suspend () -> T): Single<T> =
    Single.fromCallable { runBlocking { block() } }.subscribeOn(Schedulers.io())
