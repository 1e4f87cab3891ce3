/*
 * Keeps playback state for the selected banner's trailer: the selection's position and id, a saved
 * offset, and ended, failed and first-frame flags. Event methods ignore any id other than the
 * current one, so late callbacks from an earlier banner change nothing.
 */
package by.a1.smartphone.screens.blocks.banners

internal class BannerPlaybackState(private val bannerTrailerSeekToMs: Long) {
    var selectedPosition: Int? = null
        private set
    var bannerId: String? = null
        private set
    var positionMs: Long = bannerTrailerSeekToMs
        private set
    var ended: Boolean = false
        private set
    var firstFrameRendered: Boolean = false
        private set
    var failed: Boolean = false
        private set

    fun select(position: Int, id: String) {
        // Only a change of position or id restarts the trailer from bannerTrailerSeekToMs;
        // selecting the same banner again keeps its saved offset.
        if (selectedPosition != position || bannerId != id) {
            resetVideo()
        }
        selectedPosition = position
        bannerId = id
    }

    fun savePosition(id: String, position: Long) {
        // Once finish has run, later reports are dropped so its 0 offset stays; negative positions
        // are clamped to 0.
        if (bannerId != id || ended) return
        positionMs = position.coerceAtLeast(0L)
    }

    fun finish(id: String) {
        if (bannerId != id) return
        ended = true
        positionMs = 0L
    }

    fun renderedFirstFrame(id: String) {
        if (bannerId == id) firstFrameRendered = true
    }

    fun stopped(id: String) {
        if (bannerId == id) firstFrameRendered = false
    }

    fun fail(id: String) {
        if (bannerId == id) failed = true
    }

    fun resetVideo() {
        positionMs = bannerTrailerSeekToMs
        ended = false
        failed = false
        firstFrameRendered = false
    }

    /**
     * A delay is used unless a video exists, has not failed and has already shown its first frame.
     */
    fun usesDelay(hasVideo: Boolean): Boolean = !hasVideo || failed || !firstFrameRendered
}
