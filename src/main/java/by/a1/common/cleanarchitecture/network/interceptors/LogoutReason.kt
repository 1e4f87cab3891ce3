package by.a1.common.cleanarchitecture.network.interceptors

/**
 * Why a session was ended by the app rather than by the user.
 */
enum class LogoutReason {
    NONE,
    NO_REFRESH_TOKEN,
    EMPTY_ACCESS_TOKEN,
    OAUTH_REJECTED,
    RETRY_REJECTED,
    PARSE,
    NETWORK_IO,
    UNKNOWN,
}
