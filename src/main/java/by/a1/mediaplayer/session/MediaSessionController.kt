/*
 * Builds one media library session around the player, wrapped in NavigationAwarePlayer, with the
 * shared MediaSessionCallback. The session is cached, so repeated calls return the same instance.
 * When an activity intent is supplied, the session also gets a pending intent that opens that
 * activity.
 */
package by.a1.mediaplayer.session

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media3.common.Player
import androidx.media3.session.MediaLibraryService
import by.a1.mediaplayer.player.NavigationAwarePlayer
import io.sentry.android.core.SentryLogcatAdapter

class MediaSessionController(
    private val context: Context,
    private val player: Player,
    private val callback: MediaSessionCallback,
    private val isTv: Boolean,
    private val activityIntent: Intent?
) {
    private var mediaSession: MediaLibraryService.MediaLibrarySession? = null

    fun getOrCreateSession(): MediaLibraryService.MediaLibrarySession {
        // A second call only logs a warning and returns the cached session. isTv and the intent
        // are not re-read.
        mediaSession?.let {
            SentryLogcatAdapter.w("MediaSessionController", "Session already initialized")
            return it
        }

        // The lambda reads callback.navigationCallback each time it runs, so later reassignments
        // of that var still reach the wrapper.
        val navigationPlayer = NavigationAwarePlayer(player) { callback.navigationCallback }
        val builder = MediaLibraryService.MediaLibrarySession.Builder(context, navigationPlayer, callback)
            .setId(if (isTv) "tv_session" else "mobile_session")

        // If no pending intent can be made, the session is built without a session activity.
        createSessionActivityIntent()?.let { pendingIntent ->
            builder.setSessionActivity(pendingIntent)
        }

        mediaSession = builder.build()
        Log.d("MediaSessionController", "Media session initialized successfully")

        // The non-null assertion cannot fail here, because the field was assigned just above.
        return mediaSession!!
    }

    fun createSessionActivityIntent(): PendingIntent? {
        val intent = activityIntent ?: return null
        return try {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras of
            // the same pending intent. FLAG_IMMUTABLE keeps receivers from changing it.
            TaskStackBuilder.create(context).apply {
                addNextIntent(intent)
            }.getPendingIntent(
                0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } catch (e: Exception) {
            // Failures are reported and turned into null, so session creation continues.
            SentryLogcatAdapter.e("MediaSessionController", "Failed to create session activity intent", e)
            null
        }
    }
}
