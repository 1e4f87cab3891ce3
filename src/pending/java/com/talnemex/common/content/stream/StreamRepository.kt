/*
 * Builds stream requests for playable content and banner trailers, fetches them from the API and
 * keeps the results in an in-memory cache. The public getStream overloads turn their input into
 * StreamRequestParams and pass through a retry wrapper that can link the device or drop the
 * preview flag after a failure. They then read the cache, whose loader calls loadStream.
 * loadStream chooses DRM, stream format, display size, connection type and mode before calling the
 * API. A coroutine started at construction clears the cache whenever the connection status
 * changes.
 */
package com.talnemex.common.content.stream

import activity.CurrentActivityHolder
import android.graphics.Point
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.cache.CacheEntry
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.banners.dto.BannerVideoDto
import com.talnemex.common.users.DeviceLinkRequest
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import display.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import verimatrix.VerimatrixManager
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor

@InjectConstructor
class StreamRepository(
    private val configRepository: ConfigRepository,
    private val apiInterface: StreamApiInterface,
) {
    companion object {
        // Retries the request after linking the device or after a bad request.
        private suspend fun getStreamWithDeviceLinkCheck(block: suspend (originalError: Throwable?) -> StreamItem): StreamItem {
            return try {
                block(null)
            } catch (apiError: Throwable) {
                when {
                    apiError is ApiError && apiError.hasError("device_not_linked") -> {
                        DeviceLinkRequest().request().await()
                        block(apiError)
                    }

                    apiError is ApiError && apiError.hasStatus(400) -> {
                        block(apiError)
                    }

                    else -> {
                        throw apiError
                    }
                }
            }
        }
    }

    /**
     * On a miss the loader uses only the params from the key, so playerType only keeps entries for
     * different player types apart.
     */
    private val cache = MemoryCache<StreamKey, StreamItem>(loader = { loadStream(it.params) })

    init {
        // Cached streams are dropped whenever the connection status changes.
        GlobalScope.launch(Dispatchers.IO) {
            // drop(1) skips the first emitted status, so only later emissions clear the cache.
            ConnectionManager.statusFlow.drop(1).collect { cache.clear() }
        }
    }

    suspend fun getStream(
        content: PlayableContent,
        isChromecast: Boolean = false,
        isPreview: Boolean = false,
        forceUpdate: Boolean = false,
    ): StreamItem = getStream(
        StreamRequestParams(
            id = content.id,
            type = content.type,
            allowedDrms = content.allowedDrms,
            isChromecast = isChromecast,
            isPreview = isPreview,
        ),
        forceUpdate = forceUpdate
    )


    suspend fun loadStream(params: StreamRequestParams, offline: Boolean = false): StreamItem {
        val baseConfig = configRepository.getBaseConfig()

        // Cast requests choose from the base config's cast DRM list, and other requests choose
        // from its ordinary list.
        val drm = if (params.isChromecast) baseConfig.getCastAllowedDrm(params.allowedDrms)
        else baseConfig.getAllowedDrm(params.allowedDrms)

        // Radio stations always ask for raw and cast requests always ask for dash, whatever the
        // DRM. Only the remaining requests depend on DRM and the default player type.
        val type = if (params.type == PlayableContent.Type.RADIO_STATION) {
            "raw"
        } else if (params.isChromecast) {
            "dash"
        } else {
            PlayerUtils.getStreamType(
                drm,
                PlayerUtils.getDefaultPlayerType()
            )
        }

        val token = if (drm == "verimatrix") {
            VerimatrixManager.getInstance().getToken()
        } else {
            null
        }

        // Cast requests, or having no current activity, fall back to 1920x1080. The y value is
        // passed before x.
        val displaySize = CurrentActivityHolder.getActivity()
            ?.takeUnless { params.isChromecast }
            ?.let { DisplayUtils.getDisplaySize(it) }
            ?: Point(1920, 1080)

        // Cast requests always report wifi, whatever the device connection is.
        val connectionType = if (params.isChromecast || ConnectionManager.currentStatus == ConnectionStatus.CONNECTED_WIFI) {
            "wifi"
        } else {
            "mobile"
        }

        // offline wins over preview, and preview wins over chromecast. For example, a preview cast
        // request sends "preview".
        val paramMode = when {
            offline -> "offline"
            params.isPreview == true -> "preview"
            params.isChromecast -> "chromecast"
            else -> null
        }

        val dto = apiInterface.getStream(
            params.type.apiType,
            params.id,
            drm,
            type,
            displaySize.y,
            displaySize.x,
            "h264",
            "mp4a",
            token,
            connectionType,
            paramMode
        ).data
        Log.d(this, "received stream $dto")

        return StreamItem.fromDto(dto)
    }

    suspend fun getStream(dto: BannerVideoDto): StreamItem {
        // A banner without a video file requests with an empty DRM list. Cast, preview and
        // forceUpdate keep their defaults.
        val allowedDrms = dto.videoFile?.allowedDrms ?: emptyList()
        val streamRequestParams = StreamRequestParams(
            id = dto.id,
            type = PlayableContent.Type.TRAILER,
            allowedDrms = allowedDrms
        )
        return getStream(streamRequestParams)
    }

    suspend fun getStream(params: StreamRequestParams, forceUpdate: Boolean = false): StreamItem =
        getStreamWithDeviceLinkCheck { originalError ->
            val actualParams = if (params.isPreview == true && ApiError.hasStatus(originalError, 400)) {
                params.copy(isPreview = null)
            } else {
                params
            }

            // Trailers and previews stay valid for one day (86,400,000 ms), and other content for
            // ten minutes (600,000 ms).
            val expireTimeout = when {
                actualParams.type == PlayableContent.Type.TRAILER ||
                        actualParams.isPreview == true -> TimeUnit.DAYS.toMillis(1)

                else -> TimeUnit.MINUTES.toMillis(10)
            }
            val key = StreamKey(actualParams)
            // With forceUpdate, every cached entry counts as invalid, so the call waits for the
            // flow to deliver an entry that is valid.
            val isValid = { cachedItem: CacheEntry<StreamItem>, _: Long ->
                !forceUpdate && cachedItem.age < expireTimeout
            }

            // A valid cached item is returned at once. Otherwise the call suspends until the key's
            // periodic flow emits.
            cache.getValidItem(key, isValid)?.value
                ?: cache.getFlowWithPeriod(
                    key,
                    expireTimeout,
                    isValid
                ).first()
        }

    /**
     * isPreview is nullable so the retry can clear it. Both false and null take the non-preview
     * paths, because the code checks only for true.
     */
    data class StreamRequestParams(
        val id: String,
        val type: PlayableContent.Type,
        val allowedDrms: List<String>,
        val isChromecast: Boolean = false,
        val isPreview: Boolean? = false
    )

    /**
     * playerType is read when the key is built, so a new default player type produces different
     * keys.
     */
    private data class StreamKey(
        val params: StreamRequestParams,
        val playerType: Int = PlayerUtils.getDefaultPlayerType()
    )
}
