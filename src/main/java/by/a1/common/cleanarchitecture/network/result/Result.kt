/*
 * Network call outcome: data with optional pagination on success, or an exception, code and
 * optional raw body on failure.
 */
package by.a1.common.cleanarchitecture.network.result

import by.a1.common.api.meta.Pagination

sealed class Result<out T> {
    data class Success<out T>(
        val data: T,
        val pagination: Pagination? = null
    ) : Result<T>()

    data class Failure(
        val error: Exception,
        val code: Int,
        val rawBody: String? = null
    ) : Result<Nothing>()
}
