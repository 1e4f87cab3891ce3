/*
 * Keeps the app's Android config. A copy saved on disk is read at startup for synchronous use. The
 * async value waits until the device is online, then fetches a fresh config and keeps it in memory
 * and on disk. It replays that single result to every later subscriber.
 */
package com.talnemex.utils

import by.a1.common.configs.android.AndroidConfigItem
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.connectivity.ConnectionManager
import rx.Observable

object AndroidConfigManager {

    private val cacheFile
        get() = FileCacheUtils.getCacheFile("androidConfigData")

    @JvmStatic
    @get:JvmName("androidConfig")
    var androidConfig: AndroidConfigItem = FileCacheUtils.read(cacheFile, AndroidConfigItem.EMPTY)
        private set

    private var cachedAndroidConfig: Observable<AndroidConfigItem>? = null

    @JvmStatic
    @get:JvmName("androidConfigAsync")
    val androidConfigAsync: Observable<AndroidConfigItem>
        get() = cachedAndroidConfig
            ?: loadConfig().cache().also { cachedAndroidConfig = it }

    /** The older callers' names of [androidConfig] and [androidConfigAsync]. */
    @JvmStatic
    fun getAndroidConfig() = androidConfig

    @JvmStatic
    fun getAndroidConfigAsync() = androidConfigAsync

    /**
     * After the first failed request, up to five retries follow. If all of them fail, the shared
     * observable is dropped so the next access starts a new load, and subscribers get EMPTY
     * instead of an error.
     */
    private fun loadConfig() = ConnectionManager.waitUntilOnline()
        .andThen(Api().getAndroidConfig().toObservable()
            .retry(5L)
            .doOnError { cachedAndroidConfig = null }
            .map {
                it?.let {
                    androidConfig = AndroidConfigItem
                        .fromDto(it, TvApplication.instance.resources)
                    Log.d(this, "loaded android config, items loading limit =" + androidConfig.collectionItemsLoadingLimit)
                }
                FileCacheUtils.save(androidConfig, cacheFile)
                androidConfig
            }
            .onErrorReturn {
                LogTv.e(this, it)
                AndroidConfigItem.EMPTY
            })
}
