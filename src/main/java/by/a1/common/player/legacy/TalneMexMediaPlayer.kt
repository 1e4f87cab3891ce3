/*
 * Imitates a media player API without decoding anything. Calls only record values in fields and
 * flip the isPlaying and currentPosition state, and most of them log a warning first. Listeners
 * and surfaces are stored, but no method here invokes or draws to them. The protected fields let a
 * subclass build real behaviour on this state.
 */
package by.a1.common.player.legacy

import android.view.Surface
import android.view.SurfaceView
import com.talnemex.utils.LogTv

/**
 * Legacy media player stub.
 *
 * **DEPRECATED and NON-FUNCTIONAL**
 */
@Suppress("unused")
@Deprecated(
    message = "Legacy player stub - non-functional. Migrate to Media3 or Compose player",
    replaceWith = ReplaceWith("Media3 ExoPlayer"),
    level = DeprecationLevel.WARNING
)
/**
 * MediaPlayerCreationHelper creates instances by reflection and falls back to this class on
 * failure, so a subclass needs a public no-argument constructor.
 */
open class TalneMexMediaPlayer {

    // ===== Protected state (for subclass access) =====

    protected var streamSource: StreamSource? = null
    protected var currentSurface: Surface? = null
    protected var currentSurfaceView: SurfaceView? = null
    protected var loopingEnabled: Boolean = false
    protected var previewModeEnabled: Boolean = false
    /**
     * Left and right volume, both 1 until setVolume replaces them.
     */
    protected var volumeLevels: Pair<Float, Float> = 1f to 1f

    // Listeners
    protected var infoListener: ((TalneMexMediaPlayer, Int, Int) -> Boolean)? = null
    protected var errorListener: ((TalneMexMediaPlayer, Int, Int) -> Boolean)? = null
    protected var preparedListener: ((TalneMexMediaPlayer) -> Unit)? = null
    protected var videoSizeChangedListener: ((TalneMexMediaPlayer, Int, Int) -> Unit)? = null

    // ===== Public state =====

    var isPlaying: Boolean = false
        /**
         * Only this class and subclasses change the flag; callers move it through start, pause,
         * stop, reset and the async variants.
         */
        protected set
    /**
     * Nothing here advances the position; stop and reset set it back to 0.
     */
    var currentPosition: Int = 0
        protected set

    // ===== Public API (stubs) =====

    fun setDataSource(source: StreamSource) {
        LogTv.w(this, "TalneMexMediaPlayer.setDataSource() - STUB, not functional!")
        // The source is kept only so subclasses can read it; reset clears it again.
        streamSource = source
    }

    fun prepareAsync() {
        // Changes no state and never fires the prepared listener.
        LogTv.w(this, "TalneMexMediaPlayer.prepareAsync() - STUB, not functional!")
    }

    fun start() {
        LogTv.w(this, "TalneMexMediaPlayer.start() - STUB, not functional!")
        isPlaying = true
    }

    fun pause() {
        LogTv.w(this, "TalneMexMediaPlayer.pause() - STUB, not functional!")
        isPlaying = false
    }

    fun stop() {
        LogTv.w(this, "TalneMexMediaPlayer.stop() - STUB, not functional!")
        isPlaying = false
        // Unlike pause, stop also rewinds the position to 0, but it keeps the data source.
        currentPosition = 0
    }

    fun reset() {
        LogTv.w(this, "TalneMexMediaPlayer.reset() - STUB, not functional!")
        isPlaying = false
        currentPosition = 0
        // Dropping the source means a later start has none until setDataSource is called again.
        streamSource = null
    }

    fun release() {
        LogTv.w(this, "TalneMexMediaPlayer.release() - STUB, not functional!")
        // Release builds on reset, then also drops both surface references.
        reset()
        currentSurface = null
        currentSurfaceView = null
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        LogTv.w(this, "TalneMexMediaPlayer.setVolume() - STUB, not functional!")
        volumeLevels = leftVolume to rightVolume
    }

    fun setLooping(looping: Boolean) {
        // Stored without logging, and nothing here reads loopingEnabled.
        loopingEnabled = looping
    }

    fun setPreviewMode() {
        // One-way: no method turns preview mode back off.
        previewModeEnabled = true
    }

    /**
     * resumeAsync and pauseAsync set isPlaying at once, the same as start and pause.
     */
    fun resumeAsync() {
        LogTv.w(this, "TalneMexMediaPlayer.resumeAsync() - STUB, not functional!")
        isPlaying = true
    }

    fun pauseAsync() {
        LogTv.w(this, "TalneMexMediaPlayer.pauseAsync() - STUB, not functional!")
        isPlaying = false
    }

    fun setScreenOnWhilePlaying(screenOn: Boolean) {
        // No-op in stub
    }

    fun setSurfaceView(surfaceView: SurfaceView?) {
        // Stored apart from setSurface; setting one does not clear the other.
        currentSurfaceView = surfaceView
    }

    fun setSurface(surface: Surface?) {
        currentSurface = surface
    }

    fun setOnErrorListener(listener: (TalneMexMediaPlayer, Int, Int) -> Boolean) {
        errorListener = listener
    }

    fun setOnInfoListener(listener: (TalneMexMediaPlayer, Int, Int) -> Boolean) {
        infoListener = listener
    }

    fun setOnPreparedListener(listener: (TalneMexMediaPlayer) -> Unit) {
        preparedListener = listener
    }

    fun setOnVideoSizeChangedListener(listener: (TalneMexMediaPlayer, Int, Int) -> Unit) {
        videoSizeChangedListener = listener
    }

    companion object {
        const val MEDIA_ERROR_DEVICE_PROVISION = -2001
        const val MEDIA_INFO_FIRST_FRAME_RENDERED = -1202

        // DRM type constants
        const val MEDIA_PLAYER_DRM_TYPE_UNKNOWN = 0
        const val MEDIA_PLAYER_DRM_TYPE_WV = 1
        const val MEDIA_PLAYER_DRM_TYPE_VMX = 2
        const val MEDIA_PLAYER_DRM_CLEAR_KEY = 3
    }
}
