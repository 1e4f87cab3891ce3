package by.a1.common.cleanarchitecture.network.retrofit

/** Which of the named OkHttp clients (bound in networkModule) a Retrofit service goes through. */
enum class ClientType {
    AUTH,
    NO_AUTH,
    AUTH_CACHE,
}
