/*
 * Keeps the TV provider's Watch Next row in step with recommendation items, matching provider rows
 * whose internal provider id equals the item id. addToWatchNext scans every Watch Next row: a
 * match the user hid is deleted, a visible match gets new duration and position, and if no visible
 * match was updated a new clip program with a deep-link intent is inserted. Both delete methods
 * share one scan that removes matching rows, or every row with a provider id when no item id is
 * given. Provider failures are only logged, never thrown.
 */
package com.talnemex.recommendations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.TvContractCompat.WatchNextPrograms
import androidx.tvprovider.media.tv.WatchNextProgram

/**
 * Class to work with the Home Screen Watch Next recommendation channel api
 */
object HomeScreenWatchNextProviderHelper {

    /**
     * These indices must follow the column order of WATCH_NEXT_MAP_PROJECTION; reordering that
     * array without updating them reads the wrong columns.
     */
    private val COLUMN_WATCH_NEXT_ID_INDEX = 0
    private val COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1
    private val COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX = 2
    private val TAG = "TvProviderWatchNext"
    private val WATCH_NEXT_MAP_PROJECTION = arrayOf(WatchNextPrograms._ID, WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, WatchNextPrograms.COLUMN_BROWSABLE)

    /**
     * Adds Item to the Watch Next programs
     *
     * @param context     application context
     * @param recItem     recommendation item to add to the Watch Next programs
     * @param duration    duration of recommendation item in ms
     * @param position    last playback position of recommendation item in ms
     */
    fun addToWatchNext(context: Context, recItem: HomeScreenRecommendationItem, duration: Int, position: Int) {
        val id = recItem.id
        // Stays true unless a visible matching row is updated, so a hidden match that gets deleted
        // is replaced by a fresh insert, and a null query result also leads to an insert.
        var addNew = true

        val deeplinkScheme = RecommendationManager.recommendationConfig?.deeplinkScheme ?: ""
        // Autoplay is always requested here, so every Watch Next intent ends with the autoplay
        // query parameter.
        val intent = buildWatchNextIntent(recItem, true, deeplinkScheme)

        context.contentResolver.query(WatchNextPrograms.CONTENT_URI, WATCH_NEXT_MAP_PROJECTION, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with a null provider id are skipped; if several rows share the id, each is
                // handled in turn.
                if (!cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX) && TextUtils.equals(id, cursor.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX))) {
                    val watchNextId = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                    if (cursor.getInt(COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX) == 0) {
                        // Program was removed from the Watch Next row by the user, drop it and add a new one
                        if (context.contentResolver.delete(TvContractCompat.buildWatchNextProgramUri(watchNextId), null, null) < 1) {
                            Log.e(TAG, "Delete program failed")
                        }
                    } else {
                        // The existing row's values are carried over and only the watch-next type,
                        // duration and position are overridden; the engagement time is left
                        // unchanged on update.
                        val existingProgram = WatchNextProgram.fromCursor(cursor)
                        val builder = WatchNextProgram.Builder(existingProgram).setWatchNextType(WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                                .setDurationMillis(duration).setLastPlaybackPositionMillis(position)
                        val values = builder.build().toContentValues()
                        val watchNextUri = TvContractCompat.buildWatchNextProgramUri(watchNextId)
                        if (context.contentResolver.update(watchNextUri, values, null, null) < 1) {
                            Log.e(TAG, "Update program failed")
                        }
                        addNew = false
                    }
                }
            }
        }

        if (addNew) {
            val builder = WatchNextProgram.Builder()
            // Only new programs get the current time as their last engagement time, and both the
            // internal provider id and content id are set to the item id so later scans can match
            // them.
            builder.setType(WatchNextPrograms.TYPE_CLIP)
                    .setWatchNextType(WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                    .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                    .setTitle(recItem.name)
                    .setDescription(recItem.description)
                    .setInternalProviderId(id)
                    .setContentId(id)

            // A poster is set only when there is a preview and it yields a non-null URL; otherwise
            // the program is inserted without art.
            val preview = recItem.preview
            if (preview != null) {
                val imageUrl = preview.getImageUrl()
                if (imageUrl != null) {
                    builder.setPosterArtUri(Uri.parse(imageUrl))
                }
            }

            builder.setIntent(intent)
            builder.setDurationMillis(duration)
            builder.setLastPlaybackPositionMillis(position)

            val values = builder.build().toContentValues()
            val result = context.contentResolver.insert(WatchNextPrograms.CONTENT_URI, values)

            // A null or empty result URI is treated as a failed insert, which is logged and not
            // retried.
            if (result == null || result == Uri.EMPTY) {
                Log.e(TAG, "Insert watch next program failed")
            }
        }
    }

    /**
     * Deletes all Items from the Watch Next programs
     *
     * @param context application context
     */
    fun deleteFromWatchNextAll(context: Context) {
        deleteFromWatchNextInternal(context, null)
    }

    /**
     * Deletes Item from the Watch Next programs
     *
     * @param context application context
     * @param itemId  recommendation item id to delete from the Watch Next programs
     */
    fun deleteFromWatchNext(context: Context, itemId: String?) {
        deleteFromWatchNextInternal(context, itemId)
    }

    /**
     * A null itemId removes every row that has a provider id; rows without one are never deleted,
     * whatever itemId is.
     */
    fun deleteFromWatchNextInternal(context: Context, itemId: String?) {
        context.contentResolver.query(WatchNextPrograms.CONTENT_URI, WATCH_NEXT_MAP_PROJECTION, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                if (!cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX) && (itemId == null || TextUtils.equals(itemId, cursor.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)))) {
                    val watchNextId = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                    if (context.contentResolver.delete(TvContractCompat.buildWatchNextProgramUri(watchNextId), null, null) < 1) {
                        Log.e(TAG, "Delete program failed")
                    }
                }
            }
        }
    }

    private fun buildWatchNextIntent(item: HomeScreenRecommendationItem, autoplay: Boolean, deeplinkScheme: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        var intentPath = "$deeplinkScheme://${item.deeplinkPath}/${item.id}"
        if (autoplay) {
            intentPath = "$intentPath?autoplay=true"
        }

        intent.data = Uri.parse(intentPath)
        return intent
    }
}
