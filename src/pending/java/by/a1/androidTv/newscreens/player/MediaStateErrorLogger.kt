/*
 * Logs an error from the media-state collector, with its message and throwable, through
 * SentryLogcatAdapter.f and emits nothing.
 */
package by.a1.androidTv.newscreens.player

import by.a1.mediaplayer.state.MediaPlayerState
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<MediaPlayerState>.logMediaStateError(e: Throwable) {
    SentryLogcatAdapter.f("NewPlayerViewModel", "mediaState collector error: ${e.message}", e)
}
