@file:JvmName("ResultKt")

package by.a1.common.cleanarchitecture.network.result

import by.a1.common.api.errors.ApiError
import by.a1.common.api.response.BaseServerResponse
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import retrofit2.HttpException

suspend fun Flow<Result<*>>.collectResult(
    onSuccess: (Result<*>) -> Unit,
    onError: ((String?, Int) -> Unit)? = null,
    onErrorWithBody: ((String?, Int, String?) -> Unit)? = null,
    onComplete: () -> Unit = {}
) {
    try {
        try {
            this.collect { res ->
                when (res) {
                    is Result.Success -> onSuccess(res)
                    is Result.Failure -> {
                        // Both callbacks fire for the same failure when both are given.
                        onError?.invoke(res.error.localizedMessage, res.code)
                        onErrorWithBody?.invoke(res.error.localizedMessage, res.code, res.rawBody)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates. Without this, the general
            // catch below would report it as an error.
            throw e
        } catch (e: Exception) {
            onError?.invoke(e.localizedMessage, e.getErrorCode())
            onErrorWithBody?.invoke(e.localizedMessage, e.getErrorCode(), e.getRawErrorBody())
        }
    } finally {
        // Runs after success, failure, cancellation, or a callback that throws.
        onComplete()
    }
}

suspend fun <T> safeApiResult(call: suspend () -> T): Result<T> {
    return try {
        Result.Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: UnknownHostException) {
        // UnknownHostException is an IOException, so its code is -1. Only the message is replaced.
        Result.Failure(
            IOException("Вы не подключены к Интернету. Пожалуйста, проверьте подключение и повторите попытку."),
            e.getErrorCode(),
            e.getRawErrorBody()
        )
    } catch (e: Exception) {
        Result.Failure(e, e.getErrorCode(), e.getRawErrorBody())
    }
}

suspend fun <TResponse : BaseServerResponse, R> safeApiResult(
    call: suspend () -> TResponse,
    transform: (TResponse) -> R
): Result<R> {
    val result = safeApiResult { call() }
    if (result is Result.Failure) {
        // Failure is Result<Nothing>, so it is returned as Result<R> without change.
        return result
    }
    val successResult = result as Result.Success<TResponse>
    val response = successResult.data
    val code = response.meta.status

    // A parsed response still fails on error fields or a status of 400 or above. For example,
    // status 0 with errors gives code 999.
    if (response.hasErrors() || response.meta.status >= 400) {
        // Non-positive statuses fall back to a generic error code
        val errorCode = if (code > 0) code else 999
        val errorMessage = response.errorDescription
            ?: response.error
            ?: response.errorsList.firstOrNull()?.title
            ?: "Что-то пошло не так.\nПопробуйте позже."
        // This failure has no raw body.
        return Result.Failure(Exception(errorMessage), errorCode)
    }

    return Result.Success(transform(response), response.meta.pagination)
}

fun Throwable.getErrorCode(): Int {
    return when (this) {
        is ApiError -> this.status
        is HttpException -> this.code() // Retrofit errors
        is IOException -> -1
        else -> 999
    }
}

fun Throwable.getRawErrorBody(): String? = when (this) {
    is ApiError -> this.rawBody
    is HttpException -> this.response()?.errorBody()?.string()
    else -> null
}
