/*
 * Loads a stream onto the cast player at a given seek position, fetching language data on the IO
 * dispatcher first.
 */
package by.a1.common.player

import by.a1.common.content.stream.StreamItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerController.playStream(stream: StreamItem, seekPositionMs: Int) {
    // Audio language info is only resolved for DASH manifests
    val languages = if (stream.url.contains(".mpd")) {
        withContext(Dispatchers.IO) {
            getCurrentLanguageIndexAndAllLanguages(stream.url)
        }
    } else null
    // For a URL without ".mpd" both language arguments are null.
    chromecastPlayer.load(
        stream,
        seekPositionMs,
        languages?.first,
        languages?.second
    )
}
