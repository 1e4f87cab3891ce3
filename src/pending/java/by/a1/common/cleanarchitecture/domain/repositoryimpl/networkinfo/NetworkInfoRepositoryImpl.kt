/*
 * Loads network info from the v2 API and turns server responses that carry errors, or a status of
 * 400 or above, into Failure results. getNetworkInfo serves the value through a PagedLoader, which
 * it gives fetchNetworkInfo as the loader and CACHE_DELAY_SECONDS as the cache time.
 * fetchNetworkInfo throws on failure. isSslHandshakeFailed skips the cache and makes a fresh
 * request to check the TLS handshake.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.networkinfo

import by.a1.common.cleanarchitecture.data.mapper.networkinfo.NetworkInfoMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.api.network.NetworkInfo
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import javax.net.ssl.SSLHandshakeException

import toothpick.InjectConstructor

import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.NetworkInfoRepository
import unnamed.PagedLoader
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.cleanarchitecture.network.result.safeApiResult

@InjectConstructor
class NetworkInfoRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val networkInfoMapper: NetworkInfoMapper,
) : NetworkInfoRepository {
    private val networkInfoCache = PagedLoader(
        NetworkInfo::class.java,
        { fetchNetworkInfo() },
        CACHE_DELAY_SECONDS,
    )

    override suspend fun getNetworkInfo(): Result<NetworkInfo> {
        // The key is a constant, so every call reads and fills the same cached entry.
        return networkInfoCache.load("id", networkInfoCache.loader, networkInfoCache.cacheTimeSeconds)
    }

    override suspend fun isSslHandshakeFailed(): Boolean {
        // Returns false on success and true only for an SSLHandshakeException. Any other failure
        // is rethrown instead of returning false.
        return when (val response = requestNetworkInfo()) {
            is Success -> false

            is Failure -> {
                if (response.exception !is SSLHandshakeException) {
                    throw response.exception
                }
                true
            }
        }
    }

    // Unwraps the request result for the cache: failures are rethrown
    private suspend fun fetchNetworkInfo(): NetworkInfo {
        return when (val response = requestNetworkInfo()) {
            is Success -> response.value
            is Failure -> throw response.exception
        }
    }

    private suspend fun requestNetworkInfo(): Result<NetworkInfo> {
        return when (val result = safeApiResult { apiProvider.getV2NetworkInfo() }) {
            is Success -> {
                val response = result.value
                // BaseServerResponse bodies have their meta and error fields checked here. Other
                // response types are mapped directly and carry no pagination.
                if (response is BaseServerResponse) {
                    val standardMetaResponse = response.meta ?: MetaResponse()
                    // A missing meta falls back to a new MetaResponse. A status of zero or below
                    // is reported as 999, while 404 stays 404.
                    val statusCode = standardMetaResponse.status.takeIf { it > 0 } ?: 999
                    // Both conditions must hold, so a body with status 200 but hasErrors() true
                    // still becomes a Failure.
                    if (!response.hasErrors() && standardMetaResponse.status < 400) {
                        Success(
                            networkInfoMapper.toNetworkInfo(response.data),
                            standardMetaResponse.pagination,
                        )
                    } else {
                        // The message is the first non-null of errorDescription, error and the
                        // first listed error's title, with fixed fallback text when all are
                        // missing.
                        val message = response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."

                        Failure(statusCode, Exception(message), null)
                    }
                } else {
                    Success(networkInfoMapper.toNetworkInfo(response.data), null)
                }
            }

            is Failure -> result
        }
    }

    private companion object {
        const val CACHE_DELAY_SECONDS: Int = 30
    }
}
