/*
 * Loads the app's server configurations and keeps a copy of each on disk. Each cache field of
 * ConfigRepository is a FileCache: on first access it reads its saved file, publishes it through a
 * StateFlow, waits until the copy is older than its period, then fetches, saves and publishes a
 * fresh one. Callers can block on content, suspend on the await methods or observe the flow. The
 * base config is also pushed into ad and vote-offer settings each time a copy loads.
 */
package com.talnemex.common.configs

import com.talnemex.common.api.errors.ApiError
import toothpick.ktp.KTP
import ads.AdsSettings
import android.content.res.Resources
import android.os.Parcelable
import android.util.Log
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.configs.android.AndroidConfigItem
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.features.advertisement.AdPlayerPreferences
import com.talnemex.common.features.advertisement.NoVpaidDevicesList
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import votes.VoteOfferManager

/**
 * Resolves the repository lazily from the root Toothpick scope on first use, so that scope must
 * already hold its bindings by then.
 */
val globalConfig: ConfigRepository by lazy {
    KTP.openRootScope().getInstance(ConfigRepository::class.java)
}

// Returns null when the server answers with 404, rethrows any other API error.
suspend fun <T> catchHttpNotFound(block: suspend () -> T): T? = try {
    block()
} catch (e: ApiError) {
    if (e.hasStatus(404)) {
        null
    } else {
        throw e
    }
}

@InjectConstructor
class ConfigRepository(
    private val api: ConfigApiInterface,
    private val resources: Resources,
) {
    private val baseConfigCache = FileCache.create<ConfigItem>(
        UPDATE_PERIOD_3_DAYS,
        ::applyBaseConfig,
    ) {
        // A 404 becomes a null DTO that ConfigItem.fromDto receives, while any other API error
        // fails the request.
        val configDto = catchHttpNotFound { api.config().data }
        // Server generated part is optional, failures are ignored
        val serverGeneratedConfigDto = runCatching { api.serverGeneratedConfig().data }.getOrNull()
        ConfigItem.fromDto(configDto, serverGeneratedConfigDto, resources)
    }

    private val authConfigCache = FileCache.create<AuthConfigItem>(
        UPDATE_PERIOD_3_DAYS,
    ) {
        AuthConfigItem.fromDto(catchHttpNotFound { api.authConfig().data }, resources)
    }

    private val androidConfigCache = FileCache.create<AndroidConfigItem>(
        UPDATE_PERIOD_3_DAYS,
    ) {
        AndroidConfigItem.fromDto(catchHttpNotFound { api.androidConfig().data }, resources)
    }

    private val noVpaidDevicesListCache = FileCache.create<NoVpaidDevicesList>(
        UPDATE_PERIOD_WEEK,
    ) {
        NoVpaidDevicesList.fromDto(catchHttpNotFound { api.noVpaidDevicesList().data })
    }

    private val layoutConfigsCache = FileCache.create<LayoutConfigs>(
        UPDATE_PERIOD_WEEK,
    ) {
        // orEmpty turns a 404 into an empty list, which gives a LayoutConfigs with no entries.
        LayoutConfigs.fromDto(catchHttpNotFound { api.layoutConfigs().data }.orEmpty())
    }

    /**
     * These getters block the calling thread until a first copy exists, from disk or from the
     * network.
     */
    fun getBaseConfig(): ConfigItem = baseConfigCache.content
    fun getAuthConfig(): AuthConfigItem = authConfigCache.content
    /**
     * Reading the flow starts the load if none has begun; the value stays null until a copy
     * arrives.
     */
    fun getNoVpaidDevicesListFlow(): StateFlow<NoVpaidDevicesList?> = noVpaidDevicesListCache.contentFlow
    fun getAndroidConfig(): AndroidConfigItem = androidConfigCache.content

    fun getLayoutConfigs(): LayoutConfigs = layoutConfigsCache.content

    /**
     * Layout configs are not checked here, so this can be true while getLayoutConfigs would still
     * block.
     */
    fun isConfigLoaded(): Boolean = baseConfigCache.isLoaded && androidConfigCache.isLoaded

    /** use for check if auth has any login forms enable  */
    fun isAuthEnabled(): Boolean = getAuthConfig().loginFormType != AuthConfigItem.LoginFormType.NONE

    suspend fun awaitBaseConfig(): ConfigItem = baseConfigCache.waitLoading()

    /**
     * waitLoading does not start a load, so each step suspends until something else has triggered
     * that cache's load; loadConfigs below starts them through contentFlow.
     */
    suspend fun awaitConfigs() {
        baseConfigCache.waitLoading()
        androidConfigCache.waitLoading()
        layoutConfigsCache.waitLoading()
    }

    suspend fun loadConfigs() {
        baseConfigCache.contentFlow.filterNotNull().first()
        androidConfigCache.contentFlow.filterNotNull().first()
        layoutConfigsCache.contentFlow.filterNotNull().first()
    }

    /**
     * Runs for the disk copy and for each fetched copy; blank or null values are skipped, so
     * earlier settings stay in place.
     */
    private fun applyBaseConfig(config: ConfigItem) {
        config.adsPath.takeIf { it.isNotBlank() }?.let {
            AdsSettings.getInstance().adsPathPreference().setDefaultValue(it)
        }

        config.adContentLocalCdn?.takeIf { it.isNotBlank() }?.let {
            AdsSettings.getInstance().setAdContentLocalCdn(it)
        }

        config.adVastResolvingTimeout?.let {
            AdsSettings.getInstance().setVastResolvingTimeout(it.toLong())
        }

        config.adPlayerUrl?.let {
            AdPlayerPreferences.adPlayerUrl.setDefaultValue(it)
        }

        val voteOffer = config.voteOfferConfig
        VoteOfferManager.getInstance().configure(
            voteOffer.revision,
            voteOffer.appRunTimesCount,
            voteOffer.watchTimesCount,
            voteOffer.minWatchTimeForCount,
            voteOffer.minWatchTimeForNotify,
            voteOffer.isWifiOnly
        )
    }
    private class FileCache<T : Parcelable>(
        private val itemClass: Class<T>,
        private val updatePeriodMs: Long,
        private val request: suspend () -> T,
        private val onEach: ((T) -> Unit)? = null,
    ) {
        /**
         * Set once and never cleared, so each cache launches load at most once; every check and
         * the write happen under the instance lock.
         */
        private var isLoading = false
        private val contentMutableFlow = MutableStateFlow<T?>(null)

        val contentFlow: StateFlow<T?>
            get() = synchronized(this) {
                if (!isLoading) load()
                contentMutableFlow.asStateFlow()
            }

        val isLoaded: Boolean
            get() = contentMutableFlow.value != null

        val content: T
            get() = contentMutableFlow.value ?: runBlocking {
                synchronized(this@FileCache) { if (!isLoading) load() }
                Log.w("", "Wait loading config!!!")
                waitLoading()
            }

        suspend fun waitLoading(): T = contentMutableFlow.filterNotNull().first()

        private fun load() {
            isLoading = true
            GlobalScope.launch(Dispatchers.IO) {
                val file = File(CacheHelper.getDir(), itemClass.simpleName)

                // The disk copy, or null when the file is missing or unreadable, is published
                // first so callers get data before any network call.
                FileCacheUtils.readOrNull(itemClass, file)?.also {
                    onEach?.invoke(it)
                }.let {
                    contentMutableFlow.value = it
                }

                // A missing file gives 0, making diff large so the request runs at once. Example:
                // with a 3-day period and a file written 1 day ago, the delay is 2 days.
                val lastUpdateTime = runCatching { file.lastModified() }.getOrDefault(0L)
                val diff = Ntp.getInstance(TvApplication.instance).now() - lastUpdateTime
                // Cached content is still fresh: postpone the request until it expires
                if (diff < updatePeriodMs && contentMutableFlow.value != null) {
                    delay(updatePeriodMs - diff)
                }

                // The flag passed tells RetryTaskManager whether no copy exists yet.
                val content = RetryTaskManager.run(contentMutableFlow.value == null, request)
                // Saving before publishing means the file's modification time marks this fetch for
                // the next freshness check; the coroutine ends after this single refresh.
                FileCacheUtils.save(content, file)
                onEach?.invoke(content)
                contentMutableFlow.value = content
            }
        }

        companion object {
            /**
             * reified T supplies the Class used to name the cache file and to read it back.
             */
            inline fun <reified T : Parcelable> create(
                updatePeriodMs: Long,
                noinline onEach: ((T) -> Unit)? = null,
                noinline request: suspend () -> T,
            ): FileCache<T> = FileCache(T::class.java, updatePeriodMs, request, onEach)
        }
    }

    companion object {
        private val UPDATE_PERIOD_3_DAYS = TimeUnit.DAYS.toMillis(3)
        private val UPDATE_PERIOD_WEEK = TimeUnit.DAYS.toMillis(7)
    }
}
