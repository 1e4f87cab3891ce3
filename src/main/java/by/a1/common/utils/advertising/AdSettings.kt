/*
 * Holds process-wide advertising configuration in one singleton object. The setters write private
 * request parameters, and the public `*Value` fields are read and written directly. Defaults are
 * the "android" platform, a 5000 ms timeout and ads enabled.
 */
package by.a1.common.utils.advertising

import by.a1.datastore.repository.DataStorePreference

object AdSettings {
    /**
     * Both preferences are lateinit, so reading either one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsPreference: DataStorePreference<String>
    lateinit var adServerPreference: DataStorePreference<String>

    private var serverUrl: String? = null
    private var adUnitPath: String? = null
    private var publisherId: String? = null
    private var contentUrl: String? = null
    private var deviceId: String? = null
    private var platform = "android"
    private var adCustomParams: String? = null
    private var timeoutMs = 5000L
    private var adsEnabled = true
    /**
     * Per-Int-key maps from strings to doubles; the HashMap is not synchronized.
     */
    private val adCache = HashMap<Int, MutableMap<String, Double>>()
    private var widthPlaceholder: String = "{width}"
    private var heightPlaceholder: String = "{height}"
    /**
     * The width and height placeholders are readable only through these getters, with defaults
     * "{width}" and "{height}".
     */
    val widthTemplate: String get() = widthPlaceholder
    val heightTemplate: String get() = heightPlaceholder
    private var networkTypeResolver: NetworkTypeResolver = AdNetworkTypeResolver()

    /**
     * Returns the object itself, giving Java callers a static accessor.
     */
    @JvmStatic
    fun getInstance(): AdSettings = this

    var packageNameValue: String? = null
    var storeFrontValue: String? = null
    var adSpaceValue: String? = null
    var deviceIdValue: String? = null
    var appVersionValue: String? = null

    fun setServerUrl(url: String?) {
        serverUrl = url
    }

    fun setContentUrl(url: String?) {
        contentUrl = url
    }

    fun setAdUnitPath(adUnitPath: String?) {
        this.adUnitPath = adUnitPath
    }

    fun setAdCustomParams(params: String?) {
        adCustomParams = params
    }

    fun setDeviceId(deviceId: String?) {
        AdSettings.deviceId = deviceId
    }

    fun setPublisherId(publisherId: String?) {
        AdSettings.publisherId = publisherId
    }

    fun setTimeoutMs(timeoutMs: Long) {
        AdSettings.timeoutMs = timeoutMs
    }
}
