/*
 * Starts a station. It first stops the player and clears its playlist on the main thread if asked,
 * then picks a stream URL. It either shows the station error or stores the URL in currentStreamUrl
 * and starts playback.
 */
package by.a1.smartphone.screens.radio

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RadioStationViewModel.loadStation(
    shouldStopPrevious: Boolean,
    isSameStationPlaying: Boolean,
    contentId: String,
) {
    if (shouldStopPrevious) {
        withContext(Dispatchers.Main) {
            mediaPlayerFacade.stop()
            mediaPlayerFacade.clearPlaylist()
        }
    }
    // Reuse the known stream of the station already playing, otherwise resolve a new one.
    val streamUrl = if (isSameStationPlaying && currentStreamUrl != null) {
        currentStreamUrl
    } else {
        // A failed lookup becomes null and ends in the station error. Cancellation is rethrown so
        // the coroutine still stops.
        runCatching {
            getStreamForPlayableContent(
                buildPlayableContent(contentId, if (currentTitle.isBlank()) contentId else currentTitle)
            )
        }.onFailure {
            if (it is CancellationException) throw it
        }.getOrNull()?.url?.takeIf { it.isNotBlank() }
    }
    if (streamUrl.isNullOrBlank()) {
        showStationError()
        return
    }

    currentStreamUrl = streamUrl
    startPlayback(streamUrl, contentId)
}
