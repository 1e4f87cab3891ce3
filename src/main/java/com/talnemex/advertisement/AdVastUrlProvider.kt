/*
 * Builds a VAST ad request URL by collecting ad settings, device data and locale into a query map.
 * Subclasses turn that map into the final URL through buildUrl. Optional values are either sent as
 * empty strings or left out entirely, depending on the key.
 */
package com.talnemex.advertisement

import android.text.TextUtils
import com.talnemex.advertisement.utils.AdUtil
import okhttp3.HttpUrl
import java.util.HashMap
import java.util.Locale

abstract class AdVastUrlProvider internal constructor(
    private val placement: String,
    private val disableVPAID: Boolean
) {
    private val supportedMimeString = "image/png,image/gif,image/jpeg,image/pjpeg,video/mp4,video/mpeg,text/html"
    /**
     * The VPAID variant differs only by allowing JavaScript creatives, chosen below from
     * disableVPAID.
     */
    private val supportedMimeStringWithVpaid = "$supportedMimeString,application/javascript"

    /**
     * Receives the filled query map and returns the request URL, or null when none can be built.
     */
    protected abstract fun buildUrl(query: HashMap<String, String>): HttpUrl?

    fun getVastUrl(): HttpUrl? {
        val adSettings = AdSettings.getInstance()
        val displayMetrics = AdUtil.getDisplayMetrics()
        val advertisingId = AdUtil.getAdvertisingId()
        val email = adSettings.emailPreference.value as String

        val query = HashMap<String, String>()
        query["version"] = adVastVersion
        query["platform"] = adSettings.adPlatform
        query["vast_version"] = adSettingsVastVersion
        query["ad_space"] = adSettings.adSpace ?: ""
        query["storefront"] = adSettings.storeFront ?: ""
        query["placement"] = placement
        query["did"] = adSettings.deviceId ?: ""
        query["features"] = adSettings.featuresList
        query["package_id"] = adSettings.packageName ?: ""
        query["app_version"] = adSettings.appVersion ?: ""
        query["language"] = Locale.getDefault().language
        query["mime_types"] = if (disableVPAID) supportedMimeString else supportedMimeStringWithVpaid
        // Custom parameters are added after the fixed keys, so a custom parameter with the same
        // name replaces a fixed value; entries with null values are skipped.
        for ((key, value) in adSettings.getCustomParameters()) {
            value?.let { query[key] = it }
        }
        // Template sizes take precedence over the real screen size; when the screen size is
        // unknown, width and height are left out entirely.
        if (adSettings.useSizeTemplates()) {
            query["width"] = adSettings.getWidthTemplate()
            query["height"] = adSettings.getHeightTemplate()
        } else {
            AdUtil.getDisplaySize()?.let {
                query["width"] = it.x.toString()
                query["height"] = it.y.toString()
            }
        }
        if (displayMetrics != null)
            query["pixel_ratio"] = displayMetrics.density.toString()
        // Only codes 1 and 2 are mapped, so any other network type leaves network_type out of the
        // query.
        when (adSettings.getNetworkType()) {
            1 -> query[NETWORK_TYPE_KEY] = NETWORK_TYPE_WIFI
            2 -> query[NETWORK_TYPE_KEY] = NETWORK_TYPE_CELL
        }
        // The advertising id and email are sent only when non-empty, unlike the fixed keys above,
        // which fall back to empty strings.
        if (!TextUtils.isEmpty(advertisingId)) {
            query[ADVERTISING_ID_KEY] = advertisingId!!
        }
        if (!TextUtils.isEmpty(email)) {
            query[EMAIL_KEY] = email
        }

        return buildUrl(query)
    }

    protected companion object {
        private const val adVastVersion = "1.0"
        private const val adSettingsVastVersion = "3.0"

        private const val NETWORK_TYPE_KEY = "network_type"
        private const val NETWORK_TYPE_WIFI = "wifi"
        private const val NETWORK_TYPE_CELL = "cell"

        private const val ADVERTISING_ID_KEY = "ifa"
        private const val EMAIL_KEY = "email"
    }
}
