/*
 * Models the two overlays of an audio show part: one carries optional action callbacks, the other
 * an error message, and both need a dismiss callback.
 */
package by.a1.common.content.audioshow.item

sealed class Overlay {

    data class PartActions(
        val pause: (() -> Unit)?,
        val resume: (() -> Unit)?,
        val download: (() -> Unit)?,
        val playOffline: (() -> Unit)?,
        val playOnline: (() -> Unit)?,
        val delete: (() -> Unit)?,
        val dismiss: () -> Unit
    ) : Overlay()

    data class DownloadError(
        val message: String,
        val dismiss: () -> Unit
    ) : Overlay()
}
