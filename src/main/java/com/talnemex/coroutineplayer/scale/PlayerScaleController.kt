/*
 * Tracks the player's scale mode and publishes it, together with the mode offered next, through a
 * state flow. Size and orientation updates both end in updateScaleType. In portrait it forces
 * CENTER_INSIDE with no next mode. In landscape it restores the mode stored in the shared
 * preference. switchToNextScale cycles CENTER_INSIDE, CENTER_CROP, FIT_XY and writes the choice
 * back to the preference.
 */
package com.talnemex.coroutineplayer.scale

import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.tools.preferences.StringPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs

class PlayerScaleController {
    private var isLandscape = false
    private val scaleTypeStateFlow = MutableStateFlow(PlayerScaleState(PlayerScaleType.CENTER_INSIDE, null))
    private var videoSize = Size(0, 0)
    private var surfaceSize = Size(0, 0)

    fun observeCurrentScale(): Flow<PlayerScaleState> = scaleTypeStateFlow

    private fun getScaleToSwitch(): PlayerScaleType? = getScaleToSwitch(scaleTypeStateFlow.value.currentScaleType)

    private fun getScaleToSwitch(current: PlayerScaleType): PlayerScaleType? {
        if (!isChangeableScale(videoSize, surfaceSize)) return null
        return when (current) {
            PlayerScaleType.FIT_XY -> PlayerScaleType.CENTER_INSIDE
            PlayerScaleType.CENTER_CROP -> PlayerScaleType.FIT_XY
            PlayerScaleType.CENTER_INSIDE -> PlayerScaleType.CENTER_CROP
        }
    }

    // Switching only makes sense when the video and surface aspect ratios differ noticeably
    private fun isChangeableScale(videoSize: Size, surfaceSize: Size): Boolean {
        val videoAspectRatio = videoSize.width.toFloat() / videoSize.height
        val surfaceAspectRatio = surfaceSize.width.toFloat() / surfaceSize.height
        // Example: a 16:9 video (1.778) on a 4:3 surface (1.333) differs by 0.444, which exceeds
        // 0.0178, so switching is offered. With the initial zero sizes both ratios are NaN, the
        // comparison is false and no next mode exists.
        return abs(videoAspectRatio - surfaceAspectRatio) > videoAspectRatio * aspectDiffForScaleSwitch
    }

    fun updateSizes(videoSize: Size, surfaceSize: Size) {
        this.videoSize = videoSize
        this.surfaceSize = surfaceSize
        updateScaleType()
    }

    fun switchToNextScale() {
        val nextScaleType = scaleTypeStateFlow.value.nextScaleType
        if (nextScaleType != null) {
            preference.value = nextScaleType.name
            // The preference is written first, so a later landscape updateScaleType restores this
            // choice. The next mode is recomputed from the current sizes.
            scaleTypeStateFlow.value = scaleTypeStateFlow.value.copy(nextScaleType, getScaleToSwitch(nextScaleType))
        }
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        updateScaleType()
    }

    private fun updateScaleType() {
        scaleTypeStateFlow.value = if (isLandscape.not()) {
            PlayerScaleState(PlayerScaleType.CENTER_INSIDE, null)
        } else {
            getScaleFromPreference().let { PlayerScaleState(it, getScaleToSwitch(it)) }
        }
    }

    companion object {
        private const val aspectDiffForScaleSwitch = 0.01f

        /**
         * Lives in the companion, so every controller instance shares the stored mode.
         */
        private val preference = StringPreference("scale_type", PlayerScaleType.CENTER_INSIDE.name)

        /**
         * An unknown stored name falls back to CENTER_INSIDE.
         */
        fun getScaleFromPreference(): PlayerScaleType =
            PlayerScaleType.values().firstOrNull { it.name == preference.value } ?: PlayerScaleType.CENTER_INSIDE
    }
}
