/*
 * Holds three delegate factories built over one data source factory and one load-error policy. It
 * forwards each media item to one of them by its URI content type. The two setters push the same
 * value into all three delegates and return this factory, so a later call changes the setting on
 * every route at once.
 */
package by.a1.mediaplayer.player

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Routes media items to the DASH or HLS factory by the content type inferred
 * from their URI, and to [DefaultMediaSourceFactory] otherwise.
 */
@OptIn(UnstableApi::class)
class SmartMediaSourceFactory(
    dataSourceFactory: DataSource.Factory,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
) : MediaSource.Factory {

    /**
     * Chunkless preparation lets HLS prepare from the playlist alone when it declares the stream
     * formats, without first loading media segments.
     */
    private val hlsFactory = HlsMediaSource.Factory(dataSourceFactory)
        .setAllowChunklessPreparation(true)
        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

    private val dashFactory = DashMediaSource.Factory(dataSourceFactory)
        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

    private val defaultFactory = DefaultMediaSourceFactory(dataSourceFactory)
        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val localConfiguration = mediaItem.localConfiguration
        if (localConfiguration?.uri != null) {
            // The type is inferred from the URI path, so a path ending in .m3u8 gives TYPE_HLS and
            // one ending in .mpd gives TYPE_DASH. SmoothStreaming, RTSP and progressive URIs all
            // fall through to the default factory.
            return when (Util.inferContentType(localConfiguration.uri)) {
                C.TYPE_DASH -> dashFactory.createMediaSource(mediaItem)
                C.TYPE_HLS -> hlsFactory.createMediaSource(mediaItem)
                else -> defaultFactory.createMediaSource(mediaItem)
            }
        }

        // Items without a URI go to the default factory.
        return defaultFactory.createMediaSource(mediaItem)
    }

    /**
     * Every delegate gets the provider, so DRM settings apply whichever route an item takes.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        hlsFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        dashFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        defaultFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        return this
    }

    /**
     * The C.CONTENT_TYPE_* constants share their values with the C.TYPE_* constants tested in
     * createMediaSource.
     */
    override fun getSupportedTypes(): IntArray = intArrayOf(
        C.CONTENT_TYPE_HLS,
        C.CONTENT_TYPE_DASH,
        C.CONTENT_TYPE_OTHER,
    )

    /**
     * Replaces the policy given to the constructor on all three delegates, including sources they
     * create afterwards.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        hlsFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        dashFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        defaultFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        return this
    }
}
