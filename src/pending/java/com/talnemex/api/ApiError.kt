/*
 * Describes a failed API call as an IOException carrying the HTTP status, a set of error ids, and
 * an optional popup, message and URL. Its helpers let callers test for statuses and error ids.
 */
package com.talnemex.api

import com.talnemex.data.meta.popup.Popup

import java.io.IOException

/**
 * messageText and origin go to IOException as message and cause. Because the class is an
 * IOException, it passes through IOException handlers.
 */
data class ApiError(
    val origin: Throwable?,
    val status: Int,
    val errors: Set<String>? = null,
    val popup: Popup? = null,
    val messageText: String? = null,
    val url: String? = null
) : IOException(messageText, origin) {

    fun hasStatus(status: Int) = this.status == status

    /**
     * A null errors set yields false, never an exception.
     */
    fun hasError(errorId: String) = errors?.contains(errorId) ?: false

    fun hasAnyError(vararg errorIds: String) = errorIds.any { hasError(it) }

    fun hasAnyStatus(vararg statuses: Int) = statuses.any { it == status }

    /**
     * Both must hold, status 400 and the invalid_api_parameter id.
     */
    fun isInvalidApiParameterError() = status == 400 && hasError("invalid_api_parameter")

    companion object {

        // Any Throwable that is not an ApiError yields false.
        fun hasError(error: Throwable, errorId: String) = (error as? ApiError)?.hasError(errorId) ?: false
    }
}
