/*
 * Wraps a failed API call as an IOException that carries the HTTP status, the server's error ids,
 * an optional popup, the message text and the request URL, with checks that handlers use to choose
 * a reaction.
 */
package com.talnemex.common.api.errors

import com.talnemex.common.api.meta.popup.Popup
import java.io.IOException

data class ApiError(
    val origin: Throwable?,
    val status: Int,
    val errors: Set<String>? = null,
    val popup: Popup? = null,
    val messageText: String? = null,
    val url: String? = null
) : IOException(messageText, origin) {

    fun hasStatus(status: Int) = this.status == status

    fun hasAnyStatus(vararg statuses: Int) = statuses.contains(this.status)

    /**
     * A null errors set counts as no match, so the check returns false.
     */
    fun hasError(errorId: String) = errors?.contains(errorId) == true

    fun hasAnyError(vararg errorIds: String) = errorIds.any { hasError(it) }

    fun isInvalidApiParameterError() = hasStatus(400) && hasError("invalid_api_parameter")

    companion object {
        // Any non-ApiError throwable, including null, yields false.
        fun hasError(error: Throwable?, errorId: String) = (error as? ApiError)?.hasError(errorId) == true

        fun hasStatus(error: Throwable?, code: Int) = (error as? ApiError)?.hasStatus(code) == true
    }
}
