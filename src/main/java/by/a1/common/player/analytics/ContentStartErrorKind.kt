package by.a1.common.player.analytics

/** Why content failed to start, as [ContentStartFailureClassifier] sorts the failure. */
internal enum class ContentStartErrorKind {
    AUTH,
    ACCESS_DENIED,
    NOT_FOUND,
    RATE_LIMITED,
    CLIENT_ERROR,
    SERVER_ERROR,
    NETWORK,
    TIMEOUT,
    PLAYBACK,
    UNKNOWN,
}
