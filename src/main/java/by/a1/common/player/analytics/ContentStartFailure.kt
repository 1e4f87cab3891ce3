package by.a1.common.player.analytics

/**
 * A parsed description of why content failed to start, derived from the raw
 * [Throwable] by [ContentStartFailureClassifier]. Every field but [kind] is
 * optional; which are present depends on [kind].
 */
internal data class ContentStartFailure(
    val kind: ContentStartErrorKind,
    val httpStatus: Int? = null,
    val apiErrorCode: String? = null,
    val apiEndpoint: String? = null,
    val playbackError: String? = null,
    val exceptionClass: String? = null,
    val message: String? = null,
    val reason: String? = null,
)
