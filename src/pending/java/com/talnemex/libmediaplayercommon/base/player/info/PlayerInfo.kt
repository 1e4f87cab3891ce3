/*
 * Resolves a player configuration Bundle for the current device from a JSON filters document
 * fetched over HTTP, keeps the result in memory, and falls back to default extras when offline or
 * when loading fails. The filters URL is read from preferences or a string resource at
 * construction, and changing it clears the cached Bundle. The public entry point,
 * getPlayerExtrasSync, returns the cache or defaults when offline. When online it blocks on a flow
 * that either reuses the cache or waits for connectivity, downloads and parses the filters within
 * a one-second timeout, and selects the extras for this device. Most steps catch their own errors
 * and substitute PageFilters.DEFAULT or the default extras.
 */
package com.talnemex.libmediaplayercommon.base.player.info

import android.os.Bundle
import by.a1.commonUtils.PreferenceUtil
import by.a1.libMediaPlayerCommon.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.utils.BundleDeserializer
import com.talnemex.libokhttp.OkHttp
import com.talnemex.utils.LogTv
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PlayerInfo {

    private var playerFiltersUrl: String? = null

    private var playerExtras: Bundle? = null

    private fun setPlayerFiltersUrl(urlRes: Int): PlayerInfo {
        return setPlayerFiltersUrl(ApplicationBase.getInstance().getString(urlRes))
    }

    private fun setPlayerFiltersUrl(url: String?): PlayerInfo {
        return setPlayerFiltersUrl(url, R.string.player_filters_url)
    }

    /**
     * A null or empty url falls back to the resource resId. An unchanged URL returns early so the
     * cached Bundle survives. Any other URL is persisted and drops playerExtras, so the next load
     * fetches again.
     */
    private fun setPlayerFiltersUrl(url: String?, resId: Int): PlayerInfo {
        var newUrlValue = url
        if (newUrlValue.isNullOrEmpty()) {
            newUrlValue = ApplicationBase.getInstance().getString(resId)
        }

        if (newUrlValue == playerFiltersUrl) return this

        PreferenceUtil.setString(PLAYER_FILTERS_URL, newUrlValue)
        playerFiltersUrl = newUrlValue
        playerExtras = null

        return this
    }

    /**
     * Returns the cached player bundle (or the default one) when offline,
     * otherwise blocks until the player bundle is resolved.
     * Returns null if resolving fails.
     */
    fun getPlayerExtrasSync(): Bundle? =
        if (ConnectionManager.isOffline()) {
            playerExtras ?: PlayerInfoUtils.getDefaultExtras()
        } else {
            try {
                // This blocks the calling thread until the flow emits its single Bundle.
                runBlocking { getPlayerExtras(false).first() }
            } catch (e: Exception) {
                LogTv.e(this, e)
                null
            }
        }

    /**
     * Returns flow that emit proper player
     * bundle according to the current
     * and cached info (offline support)
     *
     * @param overwrite set true to reload info from network
     */
    private fun getPlayerExtras(overwrite: Boolean): Flow<Bundle> = flow {
        // The cache is reused when no reload is forced (or the device is offline) and either a
        // Bundle is already cached or there is no URL to fetch from. For example, with
        // overwrite=false, playerExtras=null and a URL set, this goes to the network.
        val currentPlayerExtras = if ((!overwrite || ConnectionManager.isOffline()) &&
            (playerExtras != null || playerFiltersUrl.isNullOrEmpty())
        ) {
            playerExtras ?: PlayerInfoUtils.getDefaultExtras()
        } else {
            loadPlayerExtras(Device.init())
        }
        emit(currentPlayerExtras)
    }.catch { exception ->
        LogTv.e(this, exception)
        emit(PlayerInfoUtils.getDefaultExtras())
    }

    /**
     * An empty Bundle for the device counts as no match and is replaced by the defaults. As a side
     * effect, the chosen Bundle becomes the cached playerExtras.
     */
    internal suspend fun loadPlayerExtras(device: Device): Bundle =
        loadFiltersWithRetry().map { filters ->
            val deviceExtras =
                filters.getExtrasForDevice(device)?.takeIf { !it.isEmpty }
                    ?: PlayerInfoUtils.getDefaultExtras()

            return@map deviceExtras.also { playerExtras = it }
        }.first()

    private fun loadFiltersWithRetry(): Flow<PageFilters> = flow {
        // Waiting for connectivity happens before the timeout starts, so the one-second limit
        // covers only the download and parse. A timeout is caught below and yields
        // PageFilters.DEFAULT.
        ConnectionManager.waitUntilOnlineSuspend()
        withTimeout(TimeUnit.SECONDS.toMillis(PLAYER_INFO_LOAD_TIMEOUT_IN_SECONDS)) {
            emit(CoroutineScope(Dispatchers.IO).async { loadFiltersInternal().first() }.await())
        }
    }.catch { exception ->
        LogTv.e(this, exception)
        emit(PageFilters.DEFAULT)
    }

    internal fun loadFiltersInternal(): Flow<PageFilters> = flow {
        val filters = loadFiltersFromNetwork()
        emit(filters ?: PageFilters.DEFAULT)
    }.catch { exception ->
        LogTv.e(this, exception)
        emit(PageFilters.DEFAULT)
    }

    /**
     * This is a blocking OkHttp call. A non-2xx response throws IOException, which
     * loadFiltersInternal catches and turns into DEFAULT.
     */
    private fun loadFiltersFromNetwork(): PageFilters? {
        val client: OkHttpClient = OkHttp.createDefaultOkHttpClient()
        val request: Request = Request.Builder()
            .url(playerFiltersUrl!!)
            .build()
        val response: Response = client.newCall(request).execute()
        response.use {
            if (response.isSuccessful) {
                // A null body or malformed JSON makes readFilters log the error and return null.
                return readFilters(response.body()?.byteStream())
            }
            throw IOException("Network call failed: ${response.code()}")
        }
    }

    private fun readFilters(inputStream: InputStream?): PageFilters? =
        try {
            InputStreamReader(inputStream).use { inputStreamReader ->
                initGsonParser().fromJson(inputStreamReader, PageFilters::class.java)
            }
        } catch (e: Exception) {
            LogTv.e(this@PlayerInfo, e)
            null
        }

    private fun initGsonParser(): Gson = GsonBuilder()
        .apply {
            // BundleDeserializer lets Gson build the Bundle-typed fields inside PageFilters.
            registerTypeAdapter(Bundle::class.java, BundleDeserializer())
        }.create()

    companion object {

        private const val PLAYER_INFO_LOAD_TIMEOUT_IN_SECONDS = 1L

        private var instance: PlayerInfo? = null

        // The instance is created lazily on the first call and reused afterwards.
        fun getInstance(): PlayerInfo {
            if (instance == null) {
                instance = PlayerInfo()
            }
            return instance!!
        }

        const val PLAYER_FILTERS_URL = "player_filters_url"
    }

    init {
        // If no URL is stored, the resource URL is resolved, persisted and assigned through
        // setPlayerFiltersUrl.
        playerFiltersUrl = PreferenceUtil.getString(PLAYER_FILTERS_URL)
        if (playerFiltersUrl.isNullOrEmpty()) {
            setPlayerFiltersUrl(by.a1.common.R.string.player_filters_url)
        }
    }
}
