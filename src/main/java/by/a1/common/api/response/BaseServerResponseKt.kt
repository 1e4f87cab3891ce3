/*
 * Turns any BaseServerResponse into a Result and runs the mapper only on success.
 */
@file:JvmName("BaseServerResponseKt")

package by.a1.common.api.response

import by.a1.common.cleanarchitecture.network.result.Result

/**
 * разбираем ответ сервера в Result
 */
fun <TResponse: BaseServerResponse, R> TResponse.toResult(mapper: (TResponse) -> R): Result<R> {
    // неположительный статус заменяется кодом 999
    val errorCode = meta.status.let { if (it <= 0) null else it } ?: 999
    // Both checks must pass, so status 0 with an errors entry still fails, with code 999.
    if (!hasErrors() && meta.status < 400) {
        val result = mapper(this)
        return Result.Success(result, meta.pagination)
    } else {
        // The message is taken from errorDescription, then error, then the first errors title,
        // then a fixed fallback.
        var errorText = errorDescription ?: error
        if (errorText == null) {
            errorText = this.errorsList.firstOrNull()?.title ?: "Что-то пошло не так.\nПопробуйте позже."
        }
        val exception = Exception(errorText)
        return Result.Failure(exception, errorCode)
    }
}
