/*
 * Deferred task that prefers the given audio language for main-role audio. It returns early unless
 * a connected controller exists, then rebuilds the controller's current track selection parameters
 * and hands them to the owning controller to apply.
 */
package by.a1.mediaplayer.controller

import androidx.media3.common.C

internal class SetAudioLanguageRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    lateinit var language: String
    override fun run() {
        val controller = MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected } ?: return
        val updated = controller.trackSelectionParameters.buildUpon()
            .setPreferredAudioRoleFlags(C.ROLE_FLAG_MAIN)
            .setPreferredAudioLanguage(language)
            .build()
        MediaPlayerController.applyTrackParameters(playerController, controller, updated)
    }
}
