/*
 * Defines the contract between a playback-settings view and its presenter. The presenter receives
 * the user's choices of language, subtitle, bandwidth and scale type, and the view draws each
 * result from one State snapshot. A State carries at most one SelectionMode, which holds the lists
 * and current picks for either languages or bandwidths.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PlayerBandwidthItem
import com.talnemex.v3.items.PlayerLanguageItem

object PlaybackSettings {
    interface View {
        fun renderState(state: State)
        fun showCurrentScaleType(scaleType: ScaleType)
        fun showSubtitles(text: String)
    }

    data class State(
        val audioOnly: Boolean,
        val hasLanguageOptions: Boolean,
        val hasBandwidthOptions: Boolean,
        val canSwitchToAuto: Boolean,
        val isBuffering: Boolean,
        val isPlaying: Boolean,
        val selectionMode: SelectionMode?
    )

    sealed class SelectionMode {
        data class LanguageSelection(
            val audios: List<PlayerLanguageItem>,
            val subtitles: List<PlayerLanguageItem>,
            val selectedSubtitle: PlayerLanguageItem?,
            val selectedLanguage: PlayerLanguageItem?
        ) : SelectionMode()

        /**
         * Keeps separate active and selected items; bandwidths defaults to an empty list.
         */
        data class BandwidthSelection(
            val bandwidths: List<PlayerBandwidthItem> = listOf(),
            val active: PlayerBandwidthItem?,
            val selected: PlayerBandwidthItem?
        ) : SelectionMode()
    }

    interface Presenter {
        fun showLanguageSelection()
        fun showBandwidthSelection()
        fun selectBandwidth(bandwidth: PlayerBandwidthItem)
        fun selectAudio(audio: PlayerLanguageItem)
        fun selectSubtitle(subtitle: PlayerLanguageItem)
        fun selectScaleType(type: ScaleType)
    }

    /**
     * The scale codes do not follow declaration order: CENTER_INSIDE is 0 and CENTER_CROP is 1.
     */
    enum class ScaleType(val scale: Int) {
        UNSUPPORTED(-1),
        CENTER_CROP(1),
        CENTER_INSIDE(0),
        FIT_XY(2);

        companion object {
            /**
             * Returns the first constant whose code matches, so from(2) gives FIT_XY; a code with
             * no match, such as 3, throws NoSuchElementException.
             */
            fun from(value: Int) = values().first { it.scale == value }
        }
    }
}
