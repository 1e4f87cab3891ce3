/*
 * Loads pages for the current user profile, either one page through a database cache or the menu
 * list straight from the network, and wraps every outcome in a Result. A single page goes
 * getPageById → pageCacheFlow → DbCache → requestPageById. A response that reports an error is
 * turned into a ResultFailureException, and toFailure unwraps it back into a Result.Failure. The
 * page list skips the cache and emits exactly one Result per collection. Both paths treat a body
 * with errors, or a status of 400 or more, as a failure with a fixed fallback message.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.page

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.data.mapper.page.PageMapper
import by.a1.common.cleanarchitecture.data.model.page.PageItemResponse
import by.a1.common.cleanarchitecture.data.repository.page.PagesApi
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.result.getErrorCode
import by.a1.common.cleanarchitecture.network.result.getRawErrorBody
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@InjectConstructor
class PagesRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val userUseCase: UserUseCase,
    private val pageMapper: PageMapper
) : PagesRepository {

    /**
     * A getter rather than a stored field, so createService is called each time the API is used.
     */
    private val pagesApi
        get() = apiProvider.createService(PagesApi::class.java, ClientType.AUTH)

    override suspend fun getCachedPageById(
        id: String
    ): PageItem? {
        // Cache entries are keyed per profile through the suffix, so profiles do not see each
        // other's pages. With no profile, the suffix is empty.
        val profileId = userUseCase.getCurrentProfile()?.id
        return DbCache.get(
            clazz = PageItem::class.java,
            id = id,
            livePeriodMs = dayMillis,
            suffix = profileId.orEmpty()
        )?.item
    }

    override suspend fun getPageById(
        id: String,
        forceReload: Boolean
    ): Flow<Result<PageItem>> {
        // The profile is read once, when the flow is built, not each time it is collected.
        val profileId = userUseCase.getCurrentProfile()?.id
        return pageCacheFlow(id, forceReload, profileId)
            .map<PageItem, Result<PageItem>> { Result.Success(it) }
            .catch { throwable ->
                if (throwable is CancellationException) throw throwable
                // Any other error becomes a Failure emission instead of crashing the collector.
                // Cancellation is rethrown so coroutine cancellation still propagates.
                emit(throwable.toFailure())
            }
    }

    private fun pageCacheFlow(
        id: String,
        forceReload: Boolean,
        profileId: String?
    ): Flow<PageItem> = DbCache.getFlow(
        clazz = PageItem::class.java,
        id = id,
        // A zero update period forces a fresh request.
        updatePeriodMs = if (!forceReload) hourMillis else 0,
        validPeriodMs = dayMillis,
        suffix = profileId.orEmpty(),
        request = ::requestPageById
    )

    /**
     * Runs only as the cache's request callback. Failures are thrown rather than returned, because
     * the cache flow carries plain PageItem values.
     */
    private suspend fun requestPageById(id: String): PageItem {
        val result = safeApiResult<OneItemResponse<PageItemResponse>> {
            pagesApi.page(id)
        }
        when (result) {
            is Result.Success -> {
                val response = result.data
                // A status of zero or below is reported as 999, for example status 0 gives 999 and
                // 404 gives 404.
                val code = response.meta.status.takeIf { it > 0 } ?: 999
                // Both checks must pass: a status of 200 with hasErrors true still goes to the
                // failure branch.
                return if (!response.hasErrors() && response.meta.status < 400) {
                    pageMapper.map(response.data)
                } else {
                    // The message is taken from the first non-null of description, error, then the
                    // first listed error title, and otherwise a fixed text.
                    val message = response.errorDescription
                        ?: response.error
                        ?: response.errorsList.firstOrNull()?.title
                        ?: "Что-то пошло не так.\nПопробуйте позже."
                    throw ResultFailureException(
                        Result.Failure(Exception(message), code)
                    )
                }
            }
            is Result.Failure -> throw ResultFailureException(result)
        }
    }

    /**
     * A ResultFailureException keeps its original code and message. Any other Throwable that is
     * not an Exception is wrapped in one.
     */
    private fun Throwable.toFailure(): Result.Failure =
        when (this) {
            is ResultFailureException -> failure
            else -> Result.Failure(
                error = this as? Exception ?: Exception(this),
                code = getErrorCode(),
                rawBody = getRawErrorBody()
            )
        }

    /**
     * Errors are returned as a Failure value, not thrown, so no catch is needed here. Each
     * collection makes a new request.
     */
    override suspend fun pages(): Flow<Result<List<PageMenuItem>>> {
        return flow {
            val result = safeApiResult<ListItemsResponse<PageItemResponse>> {
                pagesApi.pages()
            }
            val mapped: Result<List<PageMenuItem>> = when (result) {
                is Result.Success -> {
                    val response = result.data
                    val code = response.meta.status.takeIf { it > 0 } ?: 999
                    if (!response.hasErrors() && response.meta.status < 400) {
                        val items = response.data.map {
                            with(pageMapper) { it.toPageMenuItem() }
                        }
                        // The server's pagination metadata travels alongside the mapped items.
                        Result.Success(items, response.meta.pagination)
                    } else {
                        val message = response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        Result.Failure(Exception(message), code)
                    }
                }
                is Result.Failure -> result
            }
            emit(mapped)
        }
    }

    companion object {
        /**
         * One hour is the refresh period for cached pages, and one day is how long an entry stays
         * valid.
         */
        val hourMillis = TimeUnit.HOURS.toMillis(1)
        val dayMillis = TimeUnit.DAYS.toMillis(1)
    }
}
