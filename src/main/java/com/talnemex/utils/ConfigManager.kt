/*
 * Holds the app's main config. A copy saved on disk is read at startup for synchronous use. The
 * async value waits for connectivity, fetches the config once, and replays that result to all
 * subscribers. A successful load pushes ad settings and vote-offer settings into their helpers,
 * then saves the config to disk. A failed load gives the ad settings step an empty config.
 */
package com.talnemex.utils

import android.text.TextUtils
import com.norvolin.tv.vote.UserVoteHelper
import by.a1.common.configs.ConfigItem
import by.a1.common.content.votes.VoteOfferParams
import by.a1.common.features.advertisement.AdPlayerUrlPreference
import com.talnemex.advertisement.AdSettings
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.connectivity.ConnectionManager
import rx.Observable

object ConfigManager {

    private val cacheFile
        get() = FileCacheUtils.getCacheFile("configData")

    @JvmStatic
    @get:JvmName("config")
    var config: ConfigItem = FileCacheUtils.read(cacheFile, ConfigItem.EMPTY)
        private set

    private var cachedConfig: Observable<ConfigItem>? = null

    @JvmStatic
    @get:JvmName("configAsync")
    val configAsync: Observable<ConfigItem>
        get() = cachedConfig ?: loadConfig().cache().also { cachedConfig = it }

    /** The older callers' names of [config], [configAsync] and of this object. */
    @JvmStatic
    fun getConfig() = config

    @JvmStatic
    fun getConfigAsync() = configAsync

    /**
     * Lets Java callers reach the object through a static getInstance.
     */
    @JvmStatic
    fun getInstance() = this

    private fun loadConfig() = ConnectionManager.waitUntilOnline()
            .andThen(Api().getConfig()
                    .toObservable()
                    .retry(5L)
                    .doOnError {
                        // Dropping the cached observable makes the next access to configAsync
                        // start a fresh load.
                        cachedConfig = null
                        fillPreferences(null)
                    }
                    .map {
                        // A null response keeps the previously loaded or disk-cached config, which
                        // is still applied and saved again.
                        it?.also { config = ConfigItem.fromDto(it, null, TvApplication.instance.resources) }
                        fillPreferences(config)
                        fillVoteSettings(config.voteOfferConfig)
                        FileCacheUtils.save(config, cacheFile)
                        config
                    }
                    .onErrorReturn {
                        LogTv.e(this, it)
                        ConfigItem.EMPTY
                    }
            )

    private fun fillVoteSettings(voteOfferConfig: VoteOfferParams) {
        UserVoteHelper.getInstance().applyVoteSettings(
                voteOfferConfig.revision,
                voteOfferConfig.appRunTimesCount,
                voteOfferConfig.watchTimesCount,
                voteOfferConfig.minWatchTimeForCount,
                voteOfferConfig.minWatchTimeForNotify,
                voteOfferConfig.isWifiOnly)
    }

    private fun fillPreferences(configItem: ConfigItem?) {
        val config = configItem ?: ConfigItem.EMPTY

        // Each ad setting is applied only when the config provides it, so empty or missing values
        // leave the current ad settings unchanged.
        if (!TextUtils.isEmpty(config.adsPath))
            AdSettings.getInstance().serverPreference.setDefaultValue(config.adsPath)

        if (!TextUtils.isEmpty(config.adContentLocalCdn)) {
            AdSettings.getInstance().setLocalCdn(config.adContentLocalCdn)
        }

        if (config.adVastResolvingTimeout != null) {
            config.adVastResolvingTimeout?.let {
                AdSettings.getInstance().setVastResolvingTimeoutMs(it)
            }
        }

        if (config.adPlayerUrl != null) {
            config.adPlayerUrl?.let {
                AdPlayerUrlPreference.setDefaultValue(it)
            }
        }

    }
}
