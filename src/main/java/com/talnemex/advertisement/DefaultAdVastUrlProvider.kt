package com.talnemex.advertisement

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.HashMap

/**
 * The VAST address of the ad server that the ad server preference names, with each request
 * parameter as a query parameter.
 */
class DefaultAdVastUrlProvider internal constructor(
    placement: String,
    disableVPAID: Boolean
) : AdVastUrlProvider(placement, disableVPAID) {

    /**
     * Null while the preference holds no http or https address.
     */
    override fun buildUrl(query: HashMap<String, String>): HttpUrl? =
        AdSettings.getInstance().serverPreference.value?.toHttpUrlOrNull()
            ?.newBuilder()
            ?.apply { for ((key, value) in query) addQueryParameter(key, value) }
            ?.build()
}
