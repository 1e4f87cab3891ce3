package by.a1.common.cleanarchitecture.network.retrofit

/** Which client the app presents itself as (ClientHelper): a dev server, or the account's kind. */
enum class ClientMode {
    DEV,
    BASE,
    IPTV,
    IPTV_OTT,
}
