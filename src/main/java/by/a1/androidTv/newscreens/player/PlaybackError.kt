package by.a1.androidTv.newscreens.player

/** A playback error shown to the user: a title and, when known, the player's message. */
data class PlaybackError(
    val title: String,
    val message: String?,
)

/** Builds the error text reported for a failed playback. */
object PlaybackErrors {
    /** Example: code 2001 named ERROR_CODE_IO_NETWORK_CONNECTION_FAILED with HTTP 503 gives "2001 ERROR_CODE_IO_NETWORK_CONNECTION_FAILED http=503: message". */
    fun details(code: Int?, codeName: String?, error: String?, httpStatus: Int?): String = buildString {
        if (code != null) append(code).append(' ')
        if (codeName != null) append(codeName)
        if (httpStatus != null) append(" http=").append(httpStatus)
        if (error != null) append(": ").append(error)
    }.trim()
}
