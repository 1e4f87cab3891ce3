package com.talnemex.utils

import android.text.TextUtils
import com.norvolin.tv.vote.UserVoteHelper
import com.talnemex.ad.AdPlayerUrlPreference
import com.talnemex.advertisement.AdSettings
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.lib.R
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfo
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfoPreferenceUpdater
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.VoteOfferParams
import rx.Observable

object ConfigManager {

    private val cacheFile
        get() = FileCacheUtils.getCacheFile("configData")

    @JvmStatic
    var config: ConfigItem = FileCacheUtils.read(cacheFile, ConfigItem.EMPTY)
        private set

    private var cachedConfig: Observable<ConfigItem>? = null

    @JvmStatic
    val configAsync: Observable<ConfigItem>
        get() = cachedConfig ?: loadConfig().cache().also { cachedConfig = it }

    private fun loadConfig() = ConnectionManager.waitUntilOnline()
            .andThen(Api().getConfig()
                    .toObservable()
                    .retry(5L)
                    .doOnError {
                        cachedConfig = null
                        fillPreferences(null)
                    }
                    .map {
                        // A null response keeps the previous config, and preferences and vote
                        // settings are still applied from it.
                        it?.also { config = ConfigItem.fromDto(it, TvApplication.instance.resources) }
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

        // Empty or null values leave the existing ad settings untouched.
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

        PlayerInfo.getInstance()
                .setPlayerFiltersUrl(config.playerFiltersUrl, R.string.player_filters_url)
                .getPlayerExtras(true)
                .subscribe(PlayerInfoPreferenceUpdater())

        if (config.adPlayerUrl != null) {
            config.adPlayerUrl?.let {
                AdPlayerUrlPreference.setDefaultValue(it)
            }
        }

    }
}
