/*
 * Converts a playable item and its chosen stream into a Cast MediaInfo, and reads identifiers back
 * from a received one. buildMediaInfo derives the stream and metadata types from the item type and
 * turns the language map into audio tracks. It also attaches a title, a subtitle and three images,
 * and embeds a JSON custom-data object that the extract functions later read keys from. Image
 * sizes come from the current display, and each image URL has its last path segment URL-encoded
 * before use.
 */
package by.a1.smartphone.features.mediaroute

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import by.a1.common.TvApplication
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.deviceutils.DisplayUtils
import by.a1.smartphone.R
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.common.images.WebImage
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

object MediaInfoUtils {
    /**
     * Used for any protocol not found in the map below.
     */
    private const val DEFAULT_CONTENT_TYPE = "application/x-mpegURL"

    /**
     * Keys are matched exactly, so "dash" gives the DASH type while "DASH" falls back to the
     * default.
     */
    private val PROTOCOL_CONTENT_TYPE_MAP: HashMap<String, String> = hashMapOf(
        Pair("mss", "application/vnd.ms-sstr+xml"),
        Pair("dash", "application/dash+xml")
    )

    fun buildMediaInfo(
        item: PlayableContent,
        stream: StreamItem,
        languagesWithIndexes: Map<Int, String>?
    ): MediaInfo? {

        // Only channels are sent as live; every other type is buffered.
        val streamType = when (item.type) {
            PlayableContent.Type.CHANNEL -> MediaInfo.STREAM_TYPE_LIVE
            else -> MediaInfo.STREAM_TYPE_BUFFERED
        }
        // This when has no else branch, so it must cover every PlayableContent.Type; a new type
        // needs a branch here and in createCustomData.
        val mediaType = when (item.type) {
            PlayableContent.Type.MOVIE -> MediaMetadata.MEDIA_TYPE_MOVIE
            PlayableContent.Type.EPISODE -> MediaMetadata.MEDIA_TYPE_TV_SHOW
            PlayableContent.Type.CHANNEL,
            PlayableContent.Type.HIGHLIGHT,
            PlayableContent.Type.TRAILER,
            PlayableContent.Type.NEWS,
            PlayableContent.Type.CATCHUP,
            PlayableContent.Type.AUDIOSHOW,
            PlayableContent.Type.AUDIOSHOW_PART,
            PlayableContent.Type.RADIO_STATION -> MediaMetadata.MEDIA_TYPE_GENERIC
        }

        val mediaTracks: MutableList<MediaTrack> = ArrayList()
        // Each map entry becomes one audio track whose id is the key and whose language is the
        // value, so 2 to "en" gives track id 2 in English. All tracks share the stream player's
        // content id, and a null map yields an empty track list.
        languagesWithIndexes?.forEach {
            val track = MediaTrack.Builder(it.key.toLong(), MediaTrack.TYPE_AUDIO)
                .setContentId(stream.streamPlayer?.contentId)
                .setLanguage(it.value)
                .build()
            mediaTracks.add(track)
        }

        val mediaMetadata = MediaMetadata(mediaType).apply {
            item.title?.let { putString(MediaMetadata.KEY_TITLE, it) }
            item.subtitle?.let { putString(MediaMetadata.KEY_SUBTITLE, it) }
            // The logo falls back to the preview when the content has no logo.
            fillImages(
                this,
                item.previewUrl,
                item.logoUrl ?: item.previewUrl
            )
        }

        // If the custom data cannot be built, the whole MediaInfo is dropped and the caller gets
        // null.
        val mediaInfoCustomData = createCustomData(item, stream) ?: return null

        val contentType = PROTOCOL_CONTENT_TYPE_MAP[stream.protocol] ?: DEFAULT_CONTENT_TYPE

        return MediaInfo.Builder(stream.url)
            .setContentType(contentType)
            .setStreamType(streamType)
            .setMetadata(mediaMetadata)
            .setCustomData(mediaInfoCustomData)
            .setMediaTracks(mediaTracks)
            .build()
    }

    /**
     * Builds the JSON the receiver gets as customData: the type tag, the id, the DRM license
     * server and system, a live flag, and optional single and multiple heartbeat descriptions.
     * Returns null if any put throws JSONException.
     */
    private fun createCustomData(item: PlayableContent, stream: StreamItem): JSONObject? {
        val itemType = when (item.type) {
            PlayableContent.Type.CHANNEL -> "channel"
            PlayableContent.Type.MOVIE -> "movie"
            PlayableContent.Type.EPISODE -> "episode"
            PlayableContent.Type.HIGHLIGHT -> "highlight"
            PlayableContent.Type.TRAILER -> "trailer"
            PlayableContent.Type.NEWS -> "news"
            // Catch-up content is tagged as "event" rather than by its type name.
            PlayableContent.Type.CATCHUP -> "event"
            PlayableContent.Type.RADIO_STATION -> "radio_station"
            PlayableContent.Type.AUDIOSHOW,
            PlayableContent.Type.AUDIOSHOW_PART -> "audioshow"
        }
        return try {
            JSONObject().apply {
                put("object", itemType)
                put("id", item.id)
                put("licenseUrl", stream.licenseServer)
                put("protectionSystem", stream.drmType)
                put("is_live", item.isChannel)
                stream.heartbeat?.let { heartbeat ->
                    put("heartbeat", JSONObject().apply {
                        put("url", heartbeat.url)
                        // toSeconds truncates, so an interval of 90500 ms is sent as 90.
                        put("interval", TimeUnit.MILLISECONDS.toSeconds(heartbeat.intervalMs))
                    })
                }
                stream.multipleHeartbeats?.let { multipleHeartbeats ->
                    val array = JSONArray()
                    // Each heartbeat item is appended to array in list order, with its period in
                    // whole seconds and its six action URLs grouped under "actions".
                    val jsonMultipleHeartbeatsList = multipleHeartbeats.map { heartbeatItem ->
                        array.put(JSONObject().apply {
                            put("name", heartbeatItem.name)
                            put("period", TimeUnit.MILLISECONDS.toSeconds(heartbeatItem.intervalMs))
                            put(
                                "actions",
                                JSONObject().apply {
                                    put("on_start", heartbeatItem.onStartUrl)
                                    put("on_heartbeat", heartbeatItem.onHeartbeatUrl)
                                    put("on_pause", heartbeatItem.onPauseUrl)
                                    put("on_resume", heartbeatItem.onResumeUrl)
                                    put("on_rewind", heartbeatItem.onRewindUrl)
                                    put("on_stop", heartbeatItem.onStopUrl)
                                })
                        })
                    }
                    put("heartbeats", array)
                }
            }
        } catch (e: JSONException) {
            LogTv.e("MediaInfoUtils", e)
            null
        }
    }

    /**
     * Returns null when the MediaInfo or its customData is null, or when the id key is missing; a
     * missing key is logged at debug level.
     */
    fun extractDataId(mediaInfo: MediaInfo?): String? {
        return mediaInfo?.customData?.let {
            try {
                it.getString("id")
            } catch (e: JSONException) {
                LogTv.d("MediaInfoUtils", e)
                null
            }
        }
    }

    /**
     * Same null handling as extractDataId; createCustomData never writes parent_id, so this key is
     * found only in custom data not built here.
     */
    fun extractParentId(mediaInfo: MediaInfo?): String? {
        return mediaInfo?.customData?.let {
            try {
                it.getString("parent_id")
            } catch (e: JSONException) {
                LogTv.d("MediaInfoUtils", e)
                null
            }
        }
    }

    /**
     * Returns the type tag written by createCustomData, such as "movie" or "event", or null under
     * the same conditions as extractDataId.
     */
    fun extractDataType(mediaInfo: MediaInfo?): String? {
        return mediaInfo?.customData?.let {
            try {
                it.getString("object")
            } catch (e: JSONException) {
                LogTv.d("MediaInfoUtils", e)
                null
            }
        }
    }

    /**
     * Adds three images in a fixed order: a square logo sized by the media_info_logo_size
     * dimension, then the poster in landscape and then in portrait. Width is the longer display
     * side and height the shorter, so a 1080x2340 display gives 2340x1080 and then 1080x2340.
     */
    private fun fillImages(mediaMetadata: MediaMetadata, poster: String?, logo: String?) {
        val displaySize = DisplayUtils.getDisplaySize(TvApplication.instance)
        val width = displaySize.x.coerceAtLeast(displaySize.y)
        val height = displaySize.x.coerceAtMost(displaySize.y)
        val logoDimension = TvApplication.instance.resources.getDimensionPixelSize(R.dimen.media_info_logo_size)
        mediaMetadata.addImage(makeImage(logo, logoDimension, logoDimension))
        mediaMetadata.addImage(makeImage(poster, width, height))
        mediaMetadata.addImage(makeImage(poster, height, width))
    }

    /**
     * A null URL gives an empty image with no dimensions, while an empty string gives an empty URI
     * that still keeps the requested size.
     */
    private fun makeImage(url: String?, width: Int, height: Int): WebImage =
        if (url == null) WebImage(Uri.EMPTY) else {
            WebImage(if (TextUtils.isEmpty(url)) Uri.EMPTY else pathEncode(Uri.parse(url)), width, height)
        }

    // URL-encodes the last segment of the path, keeping the rest as is
    private fun pathEncode(uri: Uri): Uri {
        val path = uri.encodedPath ?: ""
        // Adding one puts the index just past the last slash, or at 0 when there is no slash, in
        // which case the whole path is encoded. For example, /img/a b.jpg splits into /img/ and a
        // b.jpg, and the second part becomes a+b.jpg.
        val indexOfLastSlash = path.lastIndexOf('/') + 1
        return try {
            val encodedPath = path.substring(0, indexOfLastSlash) + URLEncoder.encode(
                path.substring(indexOfLastSlash),
                "UTF-8"
            )
            uri.buildUpon().encodedPath(encodedPath).build()
        } catch (e: UnsupportedEncodingException) {
            LogTv.e(this, "pathEncode error $uri $e")
            uri.buildUpon().encodedPath(path).build()
        }
    }
}
