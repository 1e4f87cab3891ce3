/*
 * Represents a failed API call as an IOException that carries the HTTP status, the server's error
 * ids, a popup, the first error title as its message, and details of the request. On construction
 * it adds a frame for the calling API method to the top of its own stack trace. The instance
 * predicates test the status and the error ids. The companion versions accept any Throwable and
 * return false for anything that is not an ApiError.
 */
package by.a1.common.api.errors

import by.a1.common.api.meta.popup.Popup
import java.io.IOException

data class ApiError(
    val origin: Throwable?,
    val status: Int,
    val errors: Set<String>? = null,
    val popup: Popup? = null,
    val messageText: String? = null,
    val url: String? = null,
    val rawBody: String? = null,
    val httpMethod: String? = null,
    val apiClass: String? = null,
    val apiMethod: String? = null
): IOException(messageText, origin) {

    /**
     * The init block runs after the IOException constructor has filled in the stack trace, so the
     * synthetic frame is prepended to the captured trace.
     */
    init {
        prependCallerFrame()
    }

    // Puts the API interface method that made the call on top of the stack trace.
    private fun prependCallerFrame() {
        // Both names are required; if either is missing, the stack trace is left unchanged.
        val kotlinClass = apiClass ?: return
        val methodName = apiMethod    ?: return

        // The file name slot holds "HTTP $status" and the line number is -1, so the frame prints
        // as, for example, "SomeApi.getFoo(HTTP 404)".
        val newEntry = StackTraceElement(
            kotlinClass,
            methodName,
            "HTTP $status",
            -1
        )
        stackTrace = arrayOf(newEntry) + stackTrace
    }

    fun hasAnyError(vararg errorIds: String): Boolean {
        return errorIds.any(::hasError)
    }

    fun hasAnyStatus(vararg statuses: Int): Boolean {
        return status in statuses
    }

    fun hasError(errorId: String): Boolean {
        // A null errors set never matches.
        return errors?.contains(errorId) == true
    }

    fun hasStatus(status: Int): Boolean {
        return this.status == status
    }

    fun isInvalidApiParameterError(): Boolean {
        return hasStatus(400) && hasError("invalid_api_parameter")
    }

    companion object {
        fun hasError(e: Throwable?, errorId: String): Boolean {
            val error = (e as? ApiError) ?: return false
            return error.hasError(errorId)
        }

        fun hasStatus(e: Throwable?, status: Int): Boolean {
            val error = (e as? ApiError) ?: return false
            return error.hasStatus(status)
        }
    }


}
