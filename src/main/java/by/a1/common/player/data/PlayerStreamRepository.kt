/*
 * Fetches playback stream descriptions and keeps them in an in-memory cache keyed by request.
 * getStream retries once on two known API errors. getStreamInternal uses StreamCachePolicy to
 * decide whether a cached stream is still fresh, and otherwise waits on the cache's flow.
 * loadStreamInternal builds the server call from DRM, display, connection and source details. The
 * whole cache is emptied when the session cache registry clears it, and whenever the connection
 * state changes after its first observed value.
 */
package by.a1.common.player.data

import android.content.Context
import android.net.Uri
import android.util.Log
import by.a1.common.api.errors.ApiError
import by.a1.common.cache.CachedItem
import by.a1.common.cache.MemoryCache
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import by.a1.common.content.stream.StreamApiInterface
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.dtos.StreamDto
import by.a1.common.player.ContentAuthority
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.utils.PlayerUtils
import by.a1.coroutines.SessionCacheRegistry
import by.a1.coroutines.SessionScopedCache
import by.a1.mediaplayer.player.DisplayCapabilityResolver
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class PlayerStreamRepository(
    private val context: Context,
    private val configUseCase: ConfigUseCase,
    private val deviceRepository: DeviceRepository,
    private val apiProvider: ApiProvider,
    private val contentStartTelemetry: ContentStartTelemetry,
    sessionCacheRegistry: SessionCacheRegistry
) : SessionScopedCache {
    /**
     * The supervisor job keeps one child's failure from cancelling the others, and coroutines run
     * on the IO dispatcher with the shared exception handler.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + createExceptionHandler()
    )

    /**
     * Misses are filled by loadStreamInternal from the request part of the key alone, so
     * playerType never reaches the loader.
     */
    private val cache: MemoryCache<StreamCacheKey, StreamItem> =
        MemoryCache(request = { key ->
            loadStreamInternal(key.request)
        })

    companion object {
        // Read once when the companion initialises, so a quality value that changes later is not
        // seen by keys built afterwards.
        private val defaultPlayerType: Int = PlayerUtils.getCachedQuality()
        internal fun isCacheValid(
            maxAgeMs: Long,
            forceRefresh: Boolean,
            cachedItem: CachedItem<StreamItem?>,
            ageMs: Long
        ): Boolean {
            // Validity depends only on the entry's live period and the flag, and ageMs is not
            // consulted. Example: with maxAgeMs 600,000, a live period of 599,999 is fresh and
            // 600,000 is stale.
            return StreamCachePolicy.isCacheFresh(
                livePeriodMs = cachedItem.livePeriodMs,
                maxAgeMs = maxAgeMs,
                forceRefresh = forceRefresh
            )
        }
    }

    /**
     * getStreamInternal passes only the request, so every key carries defaultPlayerType and key
     * equality reduces to request equality, including isPreview and isChromecast.
     */
    internal data class StreamCacheKey(
        val request: PlayerStreamRequest,
        val playerType: Int = defaultPlayerType
    )

    init {
        sessionCacheRegistry.register(this)
        // Drop cached streams whenever the connection state changes (skipping the current state).
        scope.launch {
            // drop(1) skips the value the state flow holds at subscription, so only actual changes
            // clear the cache.
            ConnectionManager.stateFlow.drop(1).collect {
                clearSessionData()
            }
        }
    }

    override suspend fun clearSessionData() {
        cache.clear()
    }

    private val streamApi: StreamApiInterface
        get() = apiProvider.createService(StreamApiInterface::class.java, ClientType.AUTH)

    suspend fun getStream(request: PlayerStreamRequest, forceRefresh: Boolean): StreamItem {
        return try {
            getStreamInternal(request, forceRefresh)
        } catch (e: ApiError) {
            // Links the device and retries exactly once; if the retry fails too, its error
            // propagates.
            if (e.hasError("device_not_linked")) {
                deviceRepository.linkDevice()
                getStreamInternal(request, forceRefresh)
            } else if (e.hasStatus(400) && request.isPreview == true) {
                getStreamInternal(
                    request.copy(isPreview = null),
                    forceRefresh
                )
            } else {
                throw e
            }
        }
    }

    private suspend fun getStreamInternal(
        request: PlayerStreamRequest,
        forceRefresh: Boolean
    ): StreamItem {
        // Example: a non-preview, non-trailer request gets 600,000 ms, and forceRefresh true makes
        // checkItem reject every entry.
        val ttlMs = StreamCachePolicy.getCacheTtl(request.contentType, request.isPreview)
        val key = StreamCacheKey(request)
        val checkItem = { cachedItem: CachedItem<StreamItem?>, ageMs: Long ->
            isCacheValid(ttlMs, forceRefresh, cachedItem, ageMs)
        }
        val cached = cache.getCachedItem(key, checkItem)
        // When no cached entry passes checkItem, waits for the first non-null item the cache's
        // flow emits for this key, using the same TTL and check.
        val stream = cache.getCachedItem(key, checkItem)?.item
            ?: cache.getFlow(key, ttlMs, checkItem).filterNotNull().first()
        // Age is kept only when the returned stream is the same instance found by the first
        // lookup; otherwise it is null, logged as network and passed to telemetry as null.
        val ageMs = cached?.takeIf { it.item === stream }?.livePeriodMs
        val source = if (ageMs != null) "cache" else "network"
        Log.d(
            "PlayerStream",
            "stream ${request.contentType}/${request.contentId} source=$source ageMs=$ageMs " +
                "force=$forceRefresh"
        )
        contentStartTelemetry.recordStart(request.contentId, ageMs)
        return stream
    }

    private suspend fun loadStreamInternal(request: PlayerStreamRequest): StreamItem {
        val config = configUseCase.genericConfig
        // Cast playback picks from the cast DRM selection; both paths receive the request's
        // allowed DRMs.
        val drm = if (request.isChromecast) {
            config.selectCastDrm(request.allowedDrms)
        } else {
            config.selectDrm(request.allowedDrms)
        }

        // A system id is sent only when the selected DRM is vmx.
        val vmxSystemId = if (drm == "vmx") ContentAuthority.getInstance().getSystemId() else null

        // Chromecast always reports 1920x1080; otherwise the resolver's result is destructured
        // below into width and height.
        val displaySize = when {
            // Chromecast
            request.isChromecast -> 1920 to 1080
            else -> DisplayCapabilityResolver.getMaxVideoDisplayHeight(context)
        }
        // Chromecast is reported as wifi regardless of the device's own link, and any status other
        // than wifi or ethernet falls through to mobile.
        val connectionType = when {
            request.isChromecast -> "wifi"
            ConnectionManager.currentStatus() === ConnectionStatus.CONNECTED_WIFI -> "wifi"
            ConnectionManager.currentStatus() === ConnectionStatus.CONNECTED_ETHERNET -> "eth"
            else -> "mobile"
        }
        // Preview is checked first, so a preview request on Chromecast is sent as preview.
        val streamSource = when {
            request.isPreview == true -> "preview"
            request.isChromecast -> "chromecast"
            else -> null
        }

        Log.d("PlayerStream", "display size => $displaySize")
        val (width, height) = displaySize
        // Protocol and codecs are fixed to dash, h264 and mp4a for every request.
        val data: StreamDto = streamApi.getStream(
            resource = request.contentType.apiValue,
            id = request.contentId,
            drm = drm,
            protocol = "dash",
            screenHeight = height,
            screenWidth = width,
            videoCodec = "h264",
            audioCodec = "mp4a",
            vcas = vmxSystemId,
            deviceConnectionType = connectionType,
            player = streamSource
        ).data
        Log.d(
            "PlayerStream",
            "PlayerStreamRepository: received stream ${request.contentType}/${request.contentId} " +
                "host=${data.url?.let { Uri.parse(it).host }} " +
                "protocol=${data.protocol} drm=${data.drm != null}"
        )
        return StreamItem.fromDto(data)
    }

}
