/*
 * Loads person records by id through a memory cache and exposes them as flows of Result. The cache
 * loader requestPerson calls the person API, turns server-side errors into a Failure, and throws
 * that Failure wrapped in ResultFailureException. getPerson catches the exception in the flow and
 * emits the Failure, so callers receive errors as values rather than exceptions. Cancellation is
 * the one exception that is rethrown.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.person

import by.a1.common.cache.MemoryCache
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper
import by.a1.common.cleanarchitecture.data.repository.person.PersonApi
import by.a1.common.cleanarchitecture.data.repository.person.PersonRepository
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.result.getErrorCode
import by.a1.common.cleanarchitecture.network.result.getRawErrorBody
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class PersonRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val personMapper: PersonMapper,
) : PersonRepository {
    /**
     * Entries are loaded on demand by requestPerson; the first argument is three hours in
     * milliseconds, 10,800,000.
     */
    private val personsCache = MemoryCache<String, PersonItem>(TimeUnit.HOURS.toMillis(3), -1L) { requestPerson(it) }

    /**
     * A service is requested from the provider on every call and uses the no-auth client.
     */
    private fun createPersonApi() = apiProvider.createService(PersonApi::class.java, ClientType.NO_AUTH)

    private suspend fun requestPerson(
        id: String,
    ): PersonItem {
        val apiResult = safeApiResult {
            createPersonApi().getPerson(
                id = id,
            )
        }

        // A transport failure from safeApiResult passes through unchanged; only a Success body is
        // inspected further.
        val result = when (apiResult) {
            is Result.Success -> {
                val serverResponse = apiResult.data
                // Non-positive statuses are reported as 999
                val status = when {
                    serverResponse.meta.status > 0 -> serverResponse.meta.status
                    else -> 999
                }

                when {
                    // A body counts as failed if it reports errors or its status is 400 or higher.
                    // For example, status 404 gives code 404, and status 0 with errors gives code
                    // 999. Status 0 without errors is a Success.
                    serverResponse.hasErrors() || serverResponse.meta.status >= 400 -> {
                        Result.Failure(
                            error = Exception(
                                serverResponse.errorDescription
                                    ?: serverResponse.error
                                    ?: serverResponse.errorsList.firstOrNull()?.title
                                    ?: "Что-то пошло не так.\nПопробуйте позже.",
                            ),
                            code = status,
                        )
                    }

                    else -> {
                        Result.Success(
                            data = personMapper.toPersonItem(serverResponse.data),
                            pagination = serverResponse.meta.pagination,
                        )
                    }
                }
            }

            is Result.Failure -> apiResult
        }

        when (result) {
            is Result.Success -> {
                return result.data
            }

            is Result.Failure -> {
                // Throwing makes the cache load fail; createFailure later recovers this Failure
                // intact.
                throw ResultFailureException(result)
            }
        }
    }

    private fun createFailure(e: Throwable): Result.Failure {
        return when (e) {
            is ResultFailureException -> {
                e.failure
            }

            else -> {
                Result.Failure(
                    error = e as? Exception ?: Exception(e),
                    code = e.getErrorCode(),
                    rawBody = e.getRawErrorBody(),
                )
            }
        }
    }

    override suspend fun getPerson(id: String): Flow<Result<PersonItem>> {
        return personsCache.getFlow(id).filterNotNull()
            .map<PersonItem, Result<PersonItem>> {
                Result.Success(it)
            }
            .catch { e ->
                if (e is CancellationException) {
                    // Cancellation is rethrown so the collecting coroutine stops instead of
                    // receiving it as a Failure.
                    throw e
                }

                emit(createFailure(e))
            }
    }
}
