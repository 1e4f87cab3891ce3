/*
 * Builds an ExoPlayer together with a SmartTrackSelector, its TrackSelectorController,
 * SmartLoadControl, a SmartMediaSourceFactory and a network data source stack, and returns them in
 * one bundle. The two preset methods pick a track selector config and hand off to buildPlayer.
 * buildPlayer chooses the adaptive selection factory and the retry count by platform type. It uses
 * Cronet or the default data source, adds a read-only cache when cacheProvider supplies one, and
 * starts its own thread when no looper is passed. The bundle keeps that thread and the Cronet
 * factory, so callers must call release() on it when done.
 */
package by.a1.mediaplayer.player

import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.util.Clock
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Factory that creates a fully configured [ExoPlayer] with [SmartTrackSelector] and [SmartLoadControl].
 */
object ExoPlayerFactory {

    /**
     * Read on every buildPlayer call, so a new value affects only players built afterwards.
     * Volatile makes a value set on one thread visible to a build on another. Null, or a provider
     * that returns null, means no cache layer.
     */
    @Volatile
    var cacheProvider: (() -> Cache?)? = null

    /**
     * Creates an [ExoPlayer] with the default config on the main looper.
     */
    fun createPlayer(
        context: Context,
        useCronet: Boolean = true,
    ): PlayerWithController {
        // Passing the main looper means no thread is started, and this player must then be used
        // from the main thread.
        return buildPlayer(
            context = context,
            trackSelectorConfig = PlayerTrackSelectorConfig.createDefault(),
            useCronet = useCronet,
            looper = Looper.getMainLooper(),
        )
    }

    /**
     * Creates a TV [ExoPlayer] using [maxDisplaySize] (width, height) as the fallback resolution ceiling.
     */
    fun createPlayerForDisplaySize(
        context: Context,
        maxDisplaySize: Pair<Int, Int>,
        useCronet: Boolean = true,
    ): PlayerWithController {
        // No looper is passed, so each call starts a new "ExoPlayerThread". The pair's first value
        // is the width and the second the height. For example, Pair(1920, 1080) gives
        // fallbackMaxWidth 1920 and fallbackMaxHeight 1080. Extension renderers are ON here,
        // instead of the PREFER default.
        return buildPlayer(
            context = context,
            trackSelectorConfig = PlayerTrackSelectorConfig.createTv(),
            useCronet = useCronet,
            extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON,
            fallbackMaxHeight = maxDisplaySize.second,
            fallbackMaxWidth = maxDisplaySize.first,
        )
    }

    /**
     * When looper is null, each call starts a new HandlerThread named "ExoPlayerThread". release()
     * releases the player and quits that thread.
     */
    fun buildPlayer(
        context: Context,
        trackSelectorConfig: PlayerTrackSelectorConfig = PlayerTrackSelectorConfig.createDefault(),
        useCronet: Boolean = true,
        bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter.Builder(context).setResetOnNetworkTypeChange(true).build(),
        looper: Looper? = null,
        extensionRendererMode: Int = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER,
        fallbackMaxHeight: Int = 2160,
        fallbackMaxWidth: Int = 3840,
    ): PlayerWithController {
        // Compared with other platform types, TV upswitches sooner (6 s instead of 7 s), keeps
        // less media after a discard (6 s instead of 25 s) and counts on more of the measured
        // bandwidth (0.8 instead of 0.75).
        val adaptiveFactory: AdaptiveTrackSelection.Factory = when (trackSelectorConfig.platformType) {
            PlatformType.TV -> {
                val params = RescueAdaptiveTrackSelection.Config(relaxedUpswitchHeadroomRatio = 1.1f)
                RescueAdaptiveTrackSelection.Factory(
                    minDurationForQualityIncreaseMs = 6_000,
                    maxDurationForQualityDecreaseMs = 25_000,
                    minDurationToRetainAfterDiscardMs = 6_000,
                    bandwidthFraction = 0.8f,
                    bufferedFractionToLiveEdgeForQualityIncrease = 0.6f,
                    clock = Clock.DEFAULT,
                    rescueConfig = params,
                )
            }

            else -> {
                AdaptiveTrackSelection.Factory(
                    /* minDurationForQualityIncreaseMs = */ 7_000,
                    /* maxDurationForQualityDecreaseMs = */ 25_000,
                    /* minDurationToRetainAfterDiscardMs = */ 25_000,
                    /* bandwidthFraction = */ 0.75f,
                    /* bufferedFractionToLiveEdgeForQualityIncrease = */ 0.6f,
                    /* clock = */ Clock.DEFAULT,
                )
            }
        }
        val smartTrackSelector = SmartTrackSelector(
            context,
            trackSelectorConfig,
            adaptiveFactory,
            fallbackMaxHeight,
            fallbackMaxWidth,
        )

        val trackSelectorController = TrackSelectorController(smartTrackSelector)

        val loadControl = SmartLoadControl.create(context, trackSelectorConfig)

        // If building the Cronet factory throws, the error is swallowed and the default data
        // source is used. When useCronet is false, no Cronet factory is created.
        val cronetFactory = if (useCronet) runCatching { CronetDataSourceFactory(context) }.getOrNull() else null
        val baseDataSourceFactory: DataSource.Factory = if (useCronet) {
            // A factory that exists but whose engine is not usable is still stored in the bundle
            // at the end, so release() stops it too.
            if (cronetFactory == null || !cronetFactory.isEngineUsable()) {
                SentryLogcatAdapter.w("ExoPlayerFactory", "Cronet not available, using default DataSource")
                DefaultDataSource.Factory(context)
            } else {
                cronetFactory
            }
        } else {
            DefaultDataSource.Factory(context)
        }

        // Wrap with cache if provider supplies one
        val defaultDataSourceFactory = cacheProvider?.invoke()?.let { cache ->
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(baseDataSourceFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        } ?: baseDataSourceFactory

        // This value becomes the minimum loadable retry count of the load error policy: 2 on TV, 3
        // elsewhere.
        val maxRetries = when (trackSelectorConfig.platformType) {
            PlatformType.TV -> 2
            else -> 3
        }
        val errorPolicy = DefaultLoadErrorHandlingPolicy(maxRetries)
        val mediaSourceFactory = SmartMediaSourceFactory(
            dataSourceFactory = defaultDataSourceFactory,
            loadErrorHandlingPolicy = errorPolicy,
        )

        // The thread exists exactly when no looper was given, which is what makes the !! on the
        // next line hold. It must be started before its looper is read.
        val ownedThread = if (looper == null) HandlerThread("ExoPlayerThread").apply {
            start()
        } else null
        val effectiveLooper = looper ?: ownedThread!!.looper

        val renderersFactory = DefaultRenderersFactory(context).apply {
            // Lets the player try another decoder if the first one fails to initialise.
            setEnableDecoderFallback(true)
            setExtensionRendererMode(extensionRendererMode)
            setMediaCodecSelector(SafeMediaCodecSelector)
        }

        // Handling audio focus and "becoming noisy" lets the player react to focus loss and pause
        // when audio output is unplugged.
        val player = ExoPlayer.Builder(context)
            .setLooper(effectiveLooper)
            .setRenderersFactory(renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(smartTrackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .setLoadControl(loadControl)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()

        return PlayerWithController(
            player = player,
            trackSelectorController = trackSelectorController,
            smartTrackSelector = smartTrackSelector,
            bandwidthMeter = bandwidthMeter,
        ).also {
            // These are assigned after construction because they are not constructor properties.
            // As a result, equals and copy() ignore them, and a copied bundle's release() neither
            // quits the thread nor stops Cronet.
            it.ownedThread = ownedThread
            it.cronetFactory = cronetFactory
        }
    }

    /**
     * Bundle of player and its associated components.
     */
    data class PlayerWithController(
        val player: ExoPlayer,
        val trackSelectorController: TrackSelectorController?,
        val smartTrackSelector: SmartTrackSelector?,
        val bandwidthMeter: BandwidthMeter,
    ) {
        internal var ownedThread: HandlerThread? = null
        internal var cronetFactory: CronetDataSourceFactory? = null

        /**
         * Releases the player, quits the thread started for it, if any, and stops its Cronet executor.
         */
        fun release() {
            // The player is released before its looper thread is quit. quitSafely still runs
            // messages that are already due.
            player.release()
            ownedThread?.quitSafely()
            // Clearing the fields makes a repeated release skip quitting the thread and stopping
            // Cronet.
            ownedThread = null
            cronetFactory?.release()
            cronetFactory = null
        }
    }
}
