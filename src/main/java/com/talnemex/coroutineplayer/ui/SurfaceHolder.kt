/*
 * Sizes and shows the video SurfaceView inside its ConstraintLayout container. Surface lifecycle
 * events are forwarded to the callbacks, container layout changes report the available output
 * size, and update supplies playback and scale state. Each path ends in updateScaleInternal, which
 * waits until scale state, video size and container size are all known. It then applies either the
 * container's original constraints or a copy with an explicit surface width and height.
 */
package com.talnemex.coroutineplayer.ui

import android.view.SurfaceView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.coroutineplayer.scale.PlayerScaleState
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

class SurfaceHolder(
    private val surfaceContainer: ConstraintLayout,
    private val surface: SurfaceView,
    private val callbacks: SurfaceCallbacks
) {
    /**
     * Taken at construction and used as the base for every computed layout; it is applied
     * unchanged for FIT_XY or picture-in-picture.
     */
    private val constraintScaleNone = ConstraintSet().from(surfaceContainer)
    private var surfaceSize: Size? = null
    private var videoSize: Size? = null
    private var surfaceCreated: Boolean = false
    private var parentSize: Size? = null
    private var scaleState: PlayerScaleState? = null
    private var isPip = false


    private val surfaceCallback = object : android.view.SurfaceHolder.Callback {
        override fun surfaceCreated(surfaceHolder: android.view.SurfaceHolder) {
            surfaceCreated = true
            callbacks.onSurfaceCreated(surfaceAdapter)
        }

        override fun surfaceChanged(surfaceHolder: android.view.SurfaceHolder, format: Int, width: Int, height: Int) {
            surfaceSize = Size(width, height)
        }

        override fun surfaceDestroyed(holder: android.view.SurfaceHolder) {
            callbacks.onSurfaceDestroyed()
            surfaceSize = null
            surfaceCreated = false
        }
    }

    private val surfaceAdapter: SurfaceAdapterAbstract = SurfaceAdapter.init(surface, surfaceCallback)

    init {
        surfaceContainer.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val size = Size(right - left, bottom - top)
            // Layout callbacks fire on every pass, so comparing with the last size avoids
            // reporting and resizing again when nothing changed.
            if (parentSize != size) {
                parentSize = size
                callbacks.onAvailablePlayerOutputSizeChanged(size)
                updateScaleInternal()
            }
        }
    }

    fun update(playbackState: PlaybackState?, scaleState: PlayerScaleState?, forceHideSurface: Boolean, isPip: Boolean) {
        // True only when track info says audio-only is inactive; a null state or null track info
        // leaves the surface hidden.
        val showSurface = playbackState?.tracksInfo?.isAudioOnlyActive == false
        // Forced hiding uses GONE, otherwise INVISIBLE; visibility is written only when it differs
        // from the wanted state.
        if (forceHideSurface) {
            surfaceContainer.visibility = View.GONE
        } else if (showSurface != (surfaceContainer.visibility == View.VISIBLE)) {
            surfaceContainer.visibility = if (showSurface) View.VISIBLE else View.INVISIBLE
        }

        if (playbackState != null && scaleState != null) {
            updatePlaybackInfo(playbackState, scaleState, isPip)
        }

    }

    fun onClose() {
        surfaceContainer.removeAllViews()
    }

    private fun updatePlaybackInfo(playbackState: PlaybackState, scaleState: PlayerScaleState, isPip: Boolean) {
        if (this.scaleState != scaleState || videoSize != playbackState.videoSize || this.isPip != isPip) {
            this.scaleState = scaleState
            videoSize = playbackState.videoSize
            this.isPip = isPip
            updateScaleInternal()
        }
    }

    private fun updateScaleInternal() {
        val scaleState = this.scaleState ?: return
        val videoSize = this.videoSize ?: return
        val parentSize = this.parentSize ?: return

        // Aspect-preserving modes get an explicit size, while FIT_XY and picture-in-picture keep
        // the original constraints.
        val scaleSet: ConstraintSet = if (scaleState.currentScaleType != PlayerScaleType.FIT_XY && !isPip) {
            val aspectRatio = videoSize.width.toFloat() / videoSize.height
            val aspectRatioScreen = parentSize.width.toFloat() / parentSize.height
            // Example: a 1080x1920 container (0.5625) with 1920x1080 video (1.778) gives cropWidth
            // true, so CENTER_INSIDE yields 1080x607 and CENTER_CROP yields 3413x1920.
            val cropWidth = (aspectRatioScreen < aspectRatio)
            // Center crop fills the other dimension than center inside does
            val fitToWidth = if (scaleState.currentScaleType == PlayerScaleType.CENTER_CROP) {
                !cropWidth
            } else cropWidth

            ConstraintSet().from(constraintScaleNone).also {
                val (width, height) = if (fitToWidth) {
                    parentSize.width to (parentSize.width / aspectRatio).toInt()
                } else {
                    (parentSize.height * aspectRatio).toInt() to parentSize.height
                }
                it.constrainWidth(surface.id, width)
                it.constrainHeight(surface.id, height)
            }
        } else {
            constraintScaleNone
        }

        scaleSet.applyToWithoutCustom(surfaceContainer)
        // Posted so the layout request runs after this call returns, including when it was reached
        // from the layout listener.
        surface.post { surface.requestLayout() }
    }


}
