package by.a1.common.content.stream

import by.a1.common.TvApplication
import by.a1.common.api.errors.ApiError
import by.a1.common.cache.MemoryCache
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.content.PlayableContent
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import by.a1.coroutines.SessionCacheRegistry
import by.a1.coroutines.SessionScopedCache
import by.a1.mediaplayer.player.DisplayCapabilityResolver
import com.talnemex.connectivity.ConnectionStatus
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import toothpick.ktp.KTP

/**
 * Streams of playable content outside the player (trailers, previews, downloads), from
 * `/v1/{resource}/{id}/stream.json`. A stream is kept ten minutes, a trailer or preview a day, and
 * the cache goes with the user session. A `device_not_linked` answer links the device and asks
 * once more; a preview the server refuses (400) is asked for as a full stream.
 */
class StreamRepository(
    private val configUseCase: ConfigUseCase,
    private val apiProvider: ApiProvider,
    @Suppress("unused") appCoroutineScopes: AppCoroutineScopes,
    private val dispatchers: AppDispatchers,
    sessionCacheRegistry: SessionCacheRegistry,
) : SessionScopedCache {

    private val cache = MemoryCache<StreamRequestParams, StreamItem>(request = { loadStream(it) })

    init {
        sessionCacheRegistry.register(this)
    }

    override suspend fun clearSessionData() {
        cache.clear()
    }

    suspend fun getStream(
        content: PlayableContent,
        isChromecast: Boolean = false,
        isPreview: Boolean = false,
        forceUpdate: Boolean = false,
    ): StreamItem = getStream(
        StreamRequestParams(content.id, content.type, content.allowedDrms, isChromecast, isPreview),
        forceUpdate
    )

    suspend fun getStream(params: StreamRequestParams, forceUpdate: Boolean = false): StreamItem = try {
        val maxAgeMs = if (params.type == PlayableContent.Type.TRAILER || params.isPreview == true) {
            TimeUnit.DAYS.toMillis(1)
        } else {
            TimeUnit.MINUTES.toMillis(10)
        }
        cache.getFlow(params, maxAgeMs) { cached, _ -> !forceUpdate && cached.livePeriodMs < maxAgeMs }
            .filterNotNull()
            .first()
    } catch (e: ApiError) {
        when {
            e.hasError("device_not_linked") -> {
                KTP.openRootScope().getInstance(DeviceRepository::class.java).linkDevice()
                loadStream(params)
            }
            e.hasStatus(400) && params.isPreview == true -> getStream(params.copy(isPreview = null), forceUpdate)
            else -> throw e
        }
    }

    /** Asks the server; with [useCache] a kept stream is taken first. */
    suspend fun loadStream(params: StreamRequestParams, useCache: Boolean = false): StreamItem {
        if (useCache) return getStream(params)
        val config = configUseCase.genericConfig
        val drm = if (params.isChromecast) config.selectCastDrm(params.allowedDrms) else config.selectDrm(params.allowedDrms)
        val (width, height) = if (params.isChromecast) 1920 to 1080 else DisplayCapabilityResolver.getMaxVideoDisplayHeight(TvApplication.instance)
        val connectionType = when {
            params.isChromecast || ConnectionManager.currentStatus() == ConnectionStatus.CONNECTED_WIFI -> "wifi"
            ConnectionManager.currentStatus() == ConnectionStatus.CONNECTED_ETHERNET -> "eth"
            else -> "mobile"
        }
        val mode = when {
            params.isPreview == true -> "preview"
            params.isChromecast -> "chromecast"
            else -> null
        }
        val dto = withContext(dispatchers.io) {
            apiProvider.createService(StreamApiInterface::class.java, ClientType.AUTH).getStream(
                resource = params.type.apiType,
                id = params.id,
                drm = drm,
                protocol = "dash",
                screenHeight = height,
                screenWidth = width,
                videoCodec = "h264",
                audioCodec = "mp4a",
                deviceConnectionType = connectionType,
                player = mode,
            ).data
        }
        return StreamItem.fromDto(dto)
    }

    data class StreamRequestParams(
        val id: String,
        val type: PlayableContent.Type,
        val allowedDrms: List<String>,
        val isChromecast: Boolean = false,
        val isPreview: Boolean? = false,
    )
}
