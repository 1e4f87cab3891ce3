package by.a1.common.player

import android.os.SystemClock
import android.util.Log

import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.PlayerStreamDataFactory
import by.a1.common.player.usecases.PreparePlayerContent
import by.a1.mediaplayer.controller.MediaPlayerStreamData
import by.a1.mediaplayer.controller.PlayerAuthRecoveryHandler

import io.sentry.android.core.SentryLogcatAdapter

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

import toothpick.InjectConstructor

/**
 * Default implementation of [PlayerAuthRecoveryHandler].
 *
 * Rebuilds the stream data via [PreparePlayerContent] for the currently tracked request.
 *
 * Deduplication mechanisms:
 * 1. [AtomicReference.compareAndSet] on the last refresh mark — only one concurrent reload
 *    proceeds; any other caller returns null.
 *
 * 2. 30-second cooldown ([RefreshMark]) — repeated reloads of the same content within the
 *    cooldown are skipped.
 */
@InjectConstructor
class PlayerAuthRecoveryHandlerImpl(
    private val preparePlayerContent: PreparePlayerContent,
    private val playerStreamDataFactory: PlayerStreamDataFactory,
) : PlayerAuthRecoveryHandler {

    private val currentRequest = AtomicReference<PlayerLaunchRequest?>(null)
    private val lastRefresh = AtomicReference<RefreshMark?>(null)

    /**
     * atMs comes from elapsedRealtime, which keeps counting through deep sleep.
     */
    data class RefreshMark(val contentId: String, val atMs: Long)

    /**
     * Registers the current content request. Passing null also resets the cooldown.
     */
    fun setCurrentRequest(request: PlayerLaunchRequest?) {
        currentRequest.set(request)
        if (request == null) {
            // Clearing the mark lets the next reload run at once, even for the same content.
            lastRefresh.set(null)
        }
    }

    override suspend fun recover(): MediaPlayerStreamData? {
        val request = currentRequest.get()
        if (request == null) {
            log("reload() with no tracked PlayerLaunchRequest — skipping")
            return null
        }
        val now = SystemClock.elapsedRealtime()
        val prev = lastRefresh.get()
        // The cooldown applies only to the same contentId, and other content reloads immediately.
        // For example, a mark at 100_000 and now at 120_000 gives 20_000 < 30_000, so the reload
        // is skipped.
        if (prev != null && prev.contentId == request.contentId && (now - prev.atMs) < REFRESH_COOLDOWN_MS) {
            log("reload() throttled for ${request.contentId} — last refresh was ${now - prev.atMs}ms ago")
            return null
        }
        // This compares against the mark read above. If another caller replaced it meanwhile, this
        // one backs off, so one caller proceeds per mark. The mark is set before the work, so a
        // failed reload still starts the cooldown.
        if (!lastRefresh.compareAndSet(prev, RefreshMark(request.contentId, now))) {
            log("reload() already in progress for ${request.contentId} — skipping")
            return null
        }
        Log.i(TAG, "reload() refreshing stream for ${request.contentId}")
        return try {
            val data = preparePlayerContent.prepareContent(request, true)
            playerStreamDataFactory.createStreamData(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Non-fatal: log and return null.
            log("reload() failed: $e")
            null
        }
    }

    private fun log(message: String) {
        com.talnemex.utils.Log.warn(this, message)
        SentryLogcatAdapter.w(TAG, message)
    }

    companion object {
        private const val TAG = "PlayerAuthRecovery"
        private const val REFRESH_COOLDOWN_MS = 30_000L
    }
}
