// Stand-in for androidx.tvprovider (no registry serves it): the members that the TV home-screen
// recommendations (by.a1.androidTv.recommendations.ChannelUtils, com.talnemex.recommendations) call. Rows go to the system TV
// provider through the framework's android.media.tv.TvContract, whose columns they use.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object Channels {
        val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID
        const val _ID = TvContract.Channels._ID
        const val COLUMN_BROWSABLE = TvContract.Channels.COLUMN_BROWSABLE
    }

    object WatchNextPrograms {
        val CONTENT_URI: Uri = TvContract.WatchNextPrograms.CONTENT_URI
        const val _ID = TvContract.WatchNextPrograms._ID
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID
        const val COLUMN_BROWSABLE = TvContract.WatchNextPrograms.COLUMN_BROWSABLE
        const val TYPE_CLIP = TvContract.WatchNextPrograms.TYPE_CLIP
        const val WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
    }

    object PreviewPrograms {
        val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
        const val COLUMN_CHANNEL_ID = TvContract.PreviewPrograms.COLUMN_CHANNEL_ID
    }

    object PreviewProgramColumns {
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
        const val TYPE_TV_SERIES = TvContract.PreviewPrograms.TYPE_TV_SERIES
        const val TYPE_CHANNEL = TvContract.PreviewPrograms.TYPE_CHANNEL
    }

    fun buildChannelUri(channelId: Long): Uri = TvContract.buildChannelUri(channelId)

    fun buildPreviewProgramUri(programId: Long): Uri = TvContract.buildPreviewProgramUri(programId)

    fun buildPreviewProgramsUriForChannel(channelId: Long): Uri = TvContract.buildPreviewProgramsUriForChannel(channelId)

    fun buildWatchNextProgramUri(programId: Long): Uri = TvContract.buildWatchNextProgramUri(programId)

    fun requestChannelBrowsable(context: Context, channelId: Long) =
        TvContract.requestChannelBrowsable(context, channelId)
}

class Channel private constructor(private val values: ContentValues) {
    val id: Long get() = values.getAsLong(TvContract.Channels._ID) ?: -1L
    val internalProviderId: String? get() = values.getAsString(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID)
    val isBrowsable: Boolean get() = values.getAsInteger(TvContract.Channels.COLUMN_BROWSABLE) == 1

    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setDisplayName(name: String) = apply { values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, name) }
        fun setDescription(description: String) = apply { values.put(TvContract.Channels.COLUMN_DESCRIPTION, description) }
        fun setAppLinkIntent(intent: Intent) =
            apply { values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME)) }
        fun setInternalProviderId(id: String) = apply { values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setType(type: String) = apply { values.put(TvContract.Channels.COLUMN_TYPE, type) }
        fun build() = Channel(ContentValues(values))
    }

    companion object {
        internal fun fromCursor(cursor: android.database.Cursor): Channel {
            val values = ContentValues()
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values)
            return Channel(values)
        }
    }
}

class PreviewProgram private constructor(private val values: ContentValues) {
    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setLive(live: Boolean) = apply { values.put(TvContract.PreviewPrograms.COLUMN_LIVE, if (live) 1 else 0) }
        fun setPosterArtUri(uri: Uri?) = apply { values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri?.toString()) }
        fun setLogoUri(uri: Uri?) = apply { values.put(TvContract.PreviewPrograms.COLUMN_LOGO_URI, uri?.toString()) }
        fun setInternalProviderId(id: String) = apply { values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setStartTimeUtcMillis(time: Long) = apply { values.put(TvContract.PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, time) }
        fun setEndTimeUtcMillis(time: Long) = apply { values.put(TvContract.PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, time) }
        fun setReviewRatingStyle(style: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_REVIEW_RATING_STYLE, style) }
        fun setReviewRating(rating: String) = apply { values.put(TvContract.PreviewPrograms.COLUMN_REVIEW_RATING, rating) }
        fun setDurationMillis(duration: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, duration) }
        fun setPreviewVideoUri(uri: Uri) = apply { values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri.toString()) }
        fun setDescription(text: String?) = apply { values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, text) }
        fun setChannelId(channelId: Long) = apply { values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }
        fun setType(type: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type) }
        fun setTitle(title: String?) = apply { values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title) }
        fun setContentId(id: String) = apply { values.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, id) }
        fun setIntent(intent: Intent) =
            apply { values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME)) }
        fun build() = PreviewProgram(ContentValues(values))
    }
}

class WatchNextProgram private constructor(private val values: ContentValues) {
    fun toContentValues() = ContentValues(values)

    class Builder(program: WatchNextProgram? = null) {
        private val values = program?.toContentValues() ?: ContentValues()

        fun setType(type: Int) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_TYPE, type) }
        fun setWatchNextType(type: Int) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type) }
        fun setLastEngagementTimeUtcMillis(time: Long) =
            apply { values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time) }
        fun setLastPlaybackPositionMillis(position: Int) =
            apply { values.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position) }
        fun setDurationMillis(duration: Int) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, duration) }
        fun setTitle(title: String) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title) }
        fun setDescription(text: String) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, text) }
        fun setInternalProviderId(id: String) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setContentId(id: String) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_CONTENT_ID, id) }
        fun setPosterArtUri(uri: Uri) = apply { values.put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, uri.toString()) }
        fun setIntent(intent: Intent) =
            apply { values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME)) }
        fun build() = WatchNextProgram(ContentValues(values))
    }

    companion object {
        fun fromCursor(cursor: android.database.Cursor): WatchNextProgram {
            val values = ContentValues()
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values)
            return WatchNextProgram(values)
        }
    }
}

object ChannelLogoUtils {
    fun storeChannelLogo(context: Context, channelId: Long, logo: Bitmap): Boolean =
        runCatching {
            context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))?.use {
                logo.compress(Bitmap.CompressFormat.PNG, 100, it)
            } ?: false
        }.getOrDefault(false)
}

class PreviewChannelHelper(private val context: Context) {
    fun getAllChannels(): List<Channel> =
        context.contentResolver.query(TvContract.Channels.CONTENT_URI, null, null, null, null)?.use { cursor ->
            buildList { while (cursor.moveToNext()) add(Channel.fromCursor(cursor)) }
        } ?: emptyList()

    fun deleteChannel(channelId: Long) {
        context.contentResolver.delete(TvContract.buildChannelUri(channelId), null, null)
    }
}
