/*
 * Builds media3 MediaItems from URL strings and maps DRM scheme names to player UUIDs. The MIME
 * type is guessed from the URL's file extension through getFileExtension and getMimeType, and that
 * guess feeds buildMediaItem, createMediaItem and isVideoUri. An unknown extension leaves the MIME
 * type unset. buildMediaItem adds an optional ID, live offsets, DRM and metadata, while the two
 * create functions add title, subtitle, artwork and a media type.
 */
package by.a1.mediaplayer.utils

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import java.util.UUID

object MediaPlayerUtils {
    
    fun getFileExtension(path: String): String {
        val cleanPath = path.substringBefore('?').substringBefore('#')
        return cleanPath.substringAfterLast('.', "").lowercase()
    }
    
    /**
     * Matching ignores case, so "PlayReady" and "playready" both match.
     */
    fun getDrmUuid(drmScheme: String): UUID {
        return when (drmScheme.lowercase()) {
            "widevine" -> C.WIDEVINE_UUID
            "playready" -> C.PLAYREADY_UUID
            "clearkey" -> C.CLEARKEY_UUID
            else -> C.WIDEVINE_UUID // Default to Widevine
        }
    }
    
    /**
     * Returns null for unlisted extensions, including an empty one.
     */
    fun getMimeType(uri: String): String? {
        return when (getFileExtension(uri)) {
            "mp4" -> "video/mp4"
            "m4a", "aac" -> "audio/mp4a-latm"
            "mp3" -> "audio/mpeg"
            "ogg" -> "audio/ogg"
            "wav" -> "audio/wav"
            "flac" -> "audio/flac"
            "webm" -> "video/webm"
            "mkv" -> "video/x-matroska"
            "m3u8" -> "application/x-mpegURL"
            else -> null
        }
    }
    
    fun buildMediaItem(
        url: String,
        drmScheme: String?,
        drmLicenseUrl: String?,
        mediaId: String? = null,
        title: String? = null,
        extras: Bundle? = null,
        isLive: Boolean = false
    ): MediaItem {
        val builder = MediaItem.Builder().setUri(url)
        
        // Set media ID, skipping blank values
        if (mediaId != null) {
            mediaId.ifBlank { null }?.let { builder.setMediaId(it) }
        }
        
        // Set MIME type
        getMimeType(url)?.let { mimeType ->
            builder.setMimeType(mimeType)
        }
        
        // Configure live stream settings
        if (isLive) {
            // Live playback aims 12 seconds behind the live edge and allows up to 30 seconds. Both
            // speed limits are 1x, so the player never changes speed to hold the target.
            builder.setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setTargetOffsetMs(12_000)
                    .setMaxOffsetMs(30_000)
                    .setMinPlaybackSpeed(1f)
                    .setMaxPlaybackSpeed(1f)
                    .build()
            )
        }
        
        // Configure DRM if needed
        if (drmScheme != null && drmLicenseUrl != null) {
            // DRM is set only when both the scheme and the license URL are present; either one
            // alone is ignored.
            val drmConfig = MediaItem.DrmConfiguration.Builder(getDrmUuid(drmScheme))
                .setLicenseUri(drmLicenseUrl)
                .build()
            builder.setDrmConfiguration(drmConfig)
        }
        
        // Add metadata
        if (!title.isNullOrBlank() || extras != null) {
            val metadataBuilder = MediaMetadata.Builder()
            // The block also runs when only extras are given, so a blank but non-null title is
            // still set here in that case.
            if (title != null) {
                metadataBuilder.setTitle(title)
            }
            if (extras != null) {
                metadataBuilder.setExtras(extras)
            }
            builder.setMediaMetadata(metadataBuilder.build())
        }
        
        return builder.build()
    }

    /** Whether the stream is video: any URI whose extension does not name an audio type. */
    fun isVideoUri(uri: String): Boolean = getMimeType(uri)?.startsWith("audio/") != true

    fun createVideoMediaItem(uri: String, title: String?, subtitle: String?, imageUrl: String?): MediaItem =
        createMediaItem(uri, title, subtitle, imageUrl, MediaMetadata.MEDIA_TYPE_VIDEO)

    fun createAudioMediaItem(uri: String, title: String?, subtitle: String?, imageUrl: String?): MediaItem =
        createMediaItem(uri, title, subtitle, imageUrl, MediaMetadata.MEDIA_TYPE_MUSIC)

    /**
     * Unlike buildMediaItem, this always attaches metadata and passes null fields through as they
     * are. Artwork is parsed from imageUrl only when it is non-null.
     */
    private fun createMediaItem(uri: String, title: String?, subtitle: String?, imageUrl: String?, mediaType: Int): MediaItem {
        val builder = MediaItem.Builder().setUri(uri)
        getMimeType(uri)?.let { builder.setMimeType(it) }
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setArtworkUri(imageUrl?.let(Uri::parse))
            .setMediaType(mediaType)
            .build()
        return builder.setMediaMetadata(metadata).build()
    }
}
