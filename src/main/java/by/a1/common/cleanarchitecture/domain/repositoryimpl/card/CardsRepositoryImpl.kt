/*
 * Fetches pages of content cards and card mutations from a remote cards service and returns each
 * page as a cold Flow of Result. Each request method wraps its service call in safeApiResult and
 * then checks the response envelope. An errors flag or a status of 400 or more turns a transport
 * success into a Failure carrying the best available message. Otherwise the items are mapped to
 * domain objects with the layout settings, and the server pagination is passed on. Collection
 * items alone go through DbCache: a network loader fills a cached CardsRow, and any error it
 * throws is turned back into a Failure by toFailure.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.data.mapper.card.CardMutationMapper
import by.a1.common.cleanarchitecture.data.repository.card.CardsApi
import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardMutation
import by.a1.common.cleanarchitecture.domain.model.card.CardsRow
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.result.getErrorCode
import by.a1.common.cleanarchitecture.network.result.getRawErrorBody
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.ContentType
import by.a1.common.content.Progress
import by.a1.common.content.cards.CardsParams

import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor

/**
 * The provider supplies the authenticated CardsApi on each request, CardItemMapper turns raw cards
 * into CardItem, and CardMutationMapper handles mutations; the class holds no mutable state of its
 * own.
 */
@InjectConstructor
class CardsRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val cardItemMapper: CardItemMapper,
    private val cardMutationMapper: CardMutationMapper,
) : CardsRepository {

    companion object {
        /**
         * Refresh period for cached collections when the caller gives no TTL: 6 hours, which is
         * 21,600,000 ms.
         */
        private val DEFAULT_CACHE_TIMEOUT = TimeUnit.HOURS.toMillis(6)
        /**
         * Passed to DbCache as validPeriodMs for every collection row: 14 days, which is
         * 1,209,600,000 ms.
         */
        private val CACHE_EXPIRATION = TimeUnit.DAYS.toMillis(14)

        // Used when the server reports no positive status code
        private const val STATUS_CODE_UNKNOWN = 999
        /**
         * Last-resort message, used only when the response has no errorDescription, no error and
         * no titled first entry in errorsList.
         */
        private const val ERROR_DEFAULT =
            "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
    }

    /**
     * Unlike the comma-joined endpoints, product cards send the type keys as a list and always
     * pass an empty map as the final argument.
     */
    override suspend fun getProductCards(
        productId: String,
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        // The flow is cold, so the request runs only when the flow is collected, and it runs again
        // for every new collector.
        return flow {
            // A transport-level Failure from safeApiResult is forwarded unchanged; only a Success
            // needs the envelope checks below.
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                createCardsApi().getProductCards(productId, types.map { it.key }, offset, limit, emptyMap())
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    // Only the reported code is normalised here. A meta.status of 0 becomes 999,
                    // and 404 stays 404.
                    val status = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    // The check uses the raw status, so a status of 0 with no errors still counts
                    // as success. A status of 200 with hasErrors() true yields a Failure with code
                    // 200.
                    val isError = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (isError) {
                        // Message precedence is errorDescription, then error, then the first
                        // errorsList title, then ERROR_DEFAULT.
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = status,
                        )
                    } else {
                        // The server pagination is kept beside the mapped items so callers can
                        // request the next offset.
                        Result.Success(
                            data = response.data.map { cardItemMapper.mapWithLayoutSettings(it, layoutSettings) },
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            // Emits exactly one Result and then completes.
            emit(result)
        }
    }

    override suspend fun getContinueWatchingCards(
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        return flow {
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                // Type keys are joined with commas: keys a and b become "a,b", and an empty list
                // becomes an empty string.
                createCardsApi().getContinueWatchingCards(types.joinToString(",") { it.key }, offset, limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        // Entries whose card is null are dropped, so a page can hold fewer items
                        // than the limit while the pagination still describes the server page.
                        Result.Success(
                            data = response.data.map { item ->
                                item.card?.let {
                                    // Every card is tagged with the fixed continue_watching_block
                                    // collection id. Progress is attached only when
                                    // percentsWatched is present, as that value divided by 100.
                                    cardItemMapper.mapWithLayoutSettings(
                                        source = it,
                                        layoutSettings = layoutSettings,
                                        collectionId = "continue_watching_block",
                                        progress = item.percentsWatched?.let { percents -> Progress.Static(percents / 100) },
                                    )
                                }
                            }.filterNotNull(),
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    /**
     * Uses the same envelope handling as continue-watching, but without a collection id or
     * progress. Entries lacking a card are still filtered out.
     */
    override suspend fun getFavoriteCards(
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        return flow {
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                // Favorites and recommendations take the same comma-joined type keys plus offset
                // and limit.
                createCardsApi().getFavoriteCards(types.joinToString(",") { it.key }, offset, limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        Result.Success(
                            data = response.data.map { item ->
                                item.card?.let {
                                    cardItemMapper.mapWithLayoutSettings(
                                        source = it,
                                        layoutSettings = layoutSettings,
                                    )
                                }
                            }.filterNotNull(),
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    /**
     * The context string is passed through to the service untouched; each returned card is mapped
     * without any null filtering.
     */
    override suspend fun getRecommendationCards(
        types: List<ContentType>,
        context: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        return flow {
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                createCardsApi().getRecommendationCards(types.joinToString(",") { it.key }, context, offset, limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        Result.Success(
                            data = response.data.map { cardItemMapper.mapWithLayoutSettings(it, layoutSettings) },
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    /**
     * The only cache-backed method. Rows come from DbCache, and the network is used only when
     * allowNetwork is true.
     */
    override suspend fun getCardCollectionItems(
        collection: CardsParams.ParamsForCollection,
        layoutSettings: CardLayoutSettingsItem,
        collectionId: String,
        cacheTtlSeconds: Int?,
        allowNetwork: Boolean
    ): Flow<Result<List<CardItem>>> {
        // A cacheTtlSeconds of 300 gives an update period of 300,000 ms, and null falls back to 6
        // hours. The profile suffix keeps rows for different profiles apart.
        val networkFlow =
            DbCache.getFlow(
                clazz = CardsRow::class.java,
                id = getCollectionCacheKey(collection),
                updatePeriodMs = cacheTtlSeconds?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: DEFAULT_CACHE_TIMEOUT,
                validPeriodMs = CACHE_EXPIRATION,
                suffix = collection.profileId.orEmpty(),
                cacheOnly = !allowNetwork
            ) {
                // The loader returns a CardsRow or throws ResultFailureException. A failed request
                // therefore surfaces as an exception in the cache flow, not as a value.
                requestCardCollectionItems(collection, layoutSettings, collectionId)
            }

        // The map is typed as Result so that catch below can emit a Failure into the same stream;
        // each cached or refreshed row becomes one Success.
        return networkFlow.map<CardsRow, Result<List<CardItem>>> { row ->
            Result.Success(data = row.items, pagination = row.pagination)
        }.catch { e ->
            if (e is CancellationException) throw e
            // Cancellation is rethrown just above so that coroutine cancellation still propagates.
            // Any other error becomes a single Failure, after which the flow completes.
            emit(e.toFailure())
        }
    }

    /**
     * Person cards send cardConfigScreen ahead of personId, then the comma-joined type keys,
     * offset and limit.
     */
    override suspend fun getPersonCards(
        personId: String,
        types: List<ContentType>,
        cardConfigScreen: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        return flow {
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                createCardsApi().getPersonCards(cardConfigScreen, personId, types.joinToString(",") { it.key }, offset, limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        Result.Success(
                            data = response.data.map { cardItemMapper.mapWithLayoutSettings(it, layoutSettings) },
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    /**
     * Only a single content type is sent, as its key, next to the identity id.
     */
    override suspend fun getContentRecommendationCards(
        identityId: String,
        type: ContentType,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>> {
        return flow {
            val result: Result<List<CardItem>> = when (val apiResult = safeApiResult {
                createCardsApi().getContentRecommendationCards(identityId, type.key, offset, limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        Result.Success(
                            data = response.data.map { cardItemMapper.mapWithLayoutSettings(it, layoutSettings) },
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    override suspend fun getCardMutations(
        context: Map<String, String>,
        cardIds: Set<String>,
        from: Date?,
        to: Date?,
        limit: Int,
    ): Flow<Result<List<CardMutation>>> {
        // from and to go as formatted date strings. limit is the only paging argument, with no
        // offset.
        return flow {
            // The two dates pass through DateFormatHelper.formatDateString, and the card ids are
            // joined with commas before the call.
            val result: Result<List<CardMutation>> = when (val apiResult = safeApiResult {
                createCardsApi().getCardMutations(context, cardIds.joinToString(","), DateFormatHelper.formatDateString(from), DateFormatHelper.formatDateString(to), limit)
            }) {
                is Result.Success -> {
                    val response = apiResult.data
                    val statusCode = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                    val error = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                    if (error) {
                        Result.Failure(
                            error = Exception(response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()?.title ?: ERROR_DEFAULT),
                            code = statusCode,
                        )
                    } else {
                        // Mutations go through CardMutationMapper, not the card mapper, and no
                        // layout settings apply to them.
                        Result.Success(
                            data = response.data.map { cardMutationMapper.map(it) },
                            pagination = response.meta.pagination,
                        )
                    }
                }
                is Result.Failure -> apiResult
            }
            emit(result)
        }
    }

    /**
     * Every request asks the provider for the service again with the AUTH client type.
     */
    private fun createCardsApi(): CardsApi = apiProvider.createService(CardsApi::class.java, ClientType.AUTH)

    /**
     * Each read of this property asks the provider again through createCardsApi.
     */
    internal val api: CardsApi get() = createCardsApi()

    /**
     * Builds the key for tag-based rows. For collection c1, tag new, page 2 and size 20 this gives
     * cards:preset:c1:new:2:20.
     */
    private fun getPresetCacheKey(collectionId: String, tag: String, page: Int, size: Int): String =
        "cards:preset:$collectionId:$tag:$page:$size"

    /**
     * Different offsets or limits of the same collection land in separate cache entries. The
     * filters appear only as their hashCode, so the key stays short whatever the filter map holds.
     */
    private fun getCollectionCacheKey(collection: CardsParams.ParamsForCollection): String =
        "cards:collection:${collection.collectionId}:${collection.filtersParams.hashCode()}:${collection.pagination.offset}:${collection.pagination.limit}"

    /**
     * The loader for DbCache. It needs a plain CardsRow, so the Result built below is unwrapped at
     * the end.
     */
    private suspend fun requestCardCollectionItems(
        collection: CardsParams.ParamsForCollection,
        layoutSettings: CardLayoutSettingsItem?,
        collectionId: String,
    ): CardsRow {
        val result: Result<CardsRow> = when (val apiResult = safeApiResult {
            // The collection's own filter map is sent as the last argument, together with its id
            // and pagination.
            createCardsApi().getCardCollectionItems(collection.collectionId, collection.pagination.offset, collection.pagination.limit, collection.filtersParams)
        }) {
            is Result.Success -> {
                val response = apiResult.data
                val status = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                val isError = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                if (isError) {
                    Result.Failure(
                        error = Exception(
                            response.errorDescription
                                ?: response.error
                                ?: response.errorsList.firstOrNull()?.title
                                ?: ERROR_DEFAULT,
                        ),
                        code = status,
                    )
                } else {
                    // The row id repeats the cache key, so a stored row can be matched to the
                    // request that produced it.
                    Result.Success(
                        data = CardsRow(
                            id = getCollectionCacheKey(collection),
                            items = response.data.map {
                                // When layout settings are given, cards are mapped with them and
                                // tagged with the caller's collectionId; otherwise the plain
                                // mapper is used.
                                if (layoutSettings != null) {
                                    cardItemMapper.mapWithLayoutSettings(it, layoutSettings, collectionId)
                                } else {
                                    cardItemMapper.map(it)
                                }
                            },
                            pagination = response.meta.pagination,
                        ),
                        pagination = response.meta.pagination,
                    )
                }
            }
            is Result.Failure -> apiResult
        }
        // The Failure is carried inside ResultFailureException so that toFailure can later restore
        // it with its original code.
        return when (result) {
            is Result.Success -> result.data
            is Result.Failure -> throw ResultFailureException(result)
        }
    }

    /**
     * Loads a tag-based page by page number and size, not by offset, and stores the result under
     * the preset key.
     */
    private suspend fun requestCards(collectionId: String, tag: String, page: Int, size: Int): CardsRow {
        val result: Result<CardsRow> = when (val apiResult = safeApiResult { createCardsApi().getCards(collectionId, tag, page, size) }) {
            is Result.Success -> {
                val response = apiResult.data
                val status = response.meta.status.takeIf { it > 0 } ?: STATUS_CODE_UNKNOWN
                val isError = response.hasErrors() || response.meta.status >= HttpURLConnection.HTTP_BAD_REQUEST
                if (isError) {
                    Result.Failure(
                        error = Exception(
                            response.errorDescription
                                ?: response.error
                                ?: response.errorsList.firstOrNull()?.title
                                ?: ERROR_DEFAULT,
                        ),
                        code = status,
                    )
                } else {
                    // Cards here always use the plain mapper, with no layout settings.
                    Result.Success(
                        data = CardsRow(
                            id = getPresetCacheKey(collectionId, tag, page, size),
                            items = response.data.map { cardItemMapper.map(it) },
                            pagination = response.meta.pagination,
                        ),
                        pagination = response.meta.pagination,
                    )
                }
            }
            is Result.Failure -> apiResult
        }
        // Unwraps the result the same way as requestCardCollectionItems, throwing on Failure.
        return when (result) {
            is Result.Success -> result.data
            is Result.Failure -> throw ResultFailureException(result)
        }
    }

    /**
     * Turns a thrown error back into a Failure. A ResultFailureException yields its stored Failure
     * unchanged. Any other Exception is kept as the error, and a non-Exception Throwable is
     * wrapped in a new Exception; code and rawBody come from getErrorCode and getRawErrorBody.
     */
    private fun Throwable.toFailure(): Result.Failure {
        if (this is ResultFailureException) return failure
        return Result.Failure(error = this as? Exception ?: Exception(this), code = getErrorCode(), rawBody = getRawErrorBody())
    }
}
