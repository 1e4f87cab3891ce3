package by.a1.common.cleanarchitecture.network.interceptors

/**
 * How a session that ended is to be signed in again: through the operator's IPTV network or by
 * phone number.
 */
enum class SignInMethod {
    IPTV,
    MSISDN,
}
