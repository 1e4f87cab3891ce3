package by.a1.mediaplayer.controller

/**
 * Suspending hook handed to [MediaPlayerController] for recovering playback authorization.
 */
interface PlayerAuthRecoveryHandler {
    /**
     * Suspends the caller until done; the result may be null.
     */
    suspend fun recover(): MediaPlayerStreamData?
}
