package by.a1.mediaplayer.controller

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches fresh stream data through [PlayerAuthRecoveryHandler].
 */
internal class FreshStreamFetcher(
    private val handler: PlayerAuthRecoveryHandler
) : suspend (CoroutineScope) -> MediaPlayerStreamData? {
    /**
     * Returns null if the fetch fails.
     */
    override suspend fun invoke(scope: CoroutineScope): MediaPlayerStreamData? =
        runCatching { handler.recover() }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
}
