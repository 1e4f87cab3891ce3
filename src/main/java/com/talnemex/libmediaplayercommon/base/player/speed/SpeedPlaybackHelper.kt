/*
 * Process-wide holder of the chosen playback speed and of an observable list of all five speeds,
 * each flagged selected or not. setSpeed stores the speed and then rebuilds the list so that only
 * the matching entry is selected. Collectors of speedList receive each rebuilt list.
 */
package com.talnemex.libmediaplayercommon.base.player.speed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SpeedPlaybackHelper {
    /**
     * Starts at normal speed, matching the entry flagged true in init.
     */
    private var playbackSpeed = PlaybackSpeed.SPEED_1_0

    private val _speedList: MutableStateFlow<List<SpeedData>> = MutableStateFlow(listOf())
    val speedList: StateFlow<List<SpeedData>> = _speedList.asStateFlow()

    init{
        _speedList.value = listOf(
            SpeedData(PlaybackSpeed.SPEED_1_0, true),
            SpeedData(PlaybackSpeed.SPEED_1_25, false),
            SpeedData(PlaybackSpeed.SPEED_1_5, false),
            SpeedData(PlaybackSpeed.SPEED_1_75, false),
            SpeedData(PlaybackSpeed.SPEED_2_0, false)
        )
    }

    fun changeSelectedSpeed(selectedSpeed: PlaybackSpeed) {
        // Emits a new list of copies rather than changing entries in place, so the StateFlow sees
        // a changed value; it leaves playbackSpeed untouched.
        _speedList.value = _speedList.value.map {
            val isSelected = if (selectedSpeed == it.speed) {
                true
            } else {
                false
            }
            it.copy(isSelected = isSelected)
        }
    }

    fun getCurrentSpeedName(speed: PlaybackSpeed) = speed.stringValue

    fun setSpeed(speed: PlaybackSpeed) {
        playbackSpeed = speed
        changeSelectedSpeed(playbackSpeed)
    }

    fun getCurrentPlaybackSpeed(): PlaybackSpeed {
        // Matches the stored speed by its float value; an unmatched value falls back to SPEED_1_0.
        return when (playbackSpeed.value) {
            PlaybackSpeed.SPEED_1_0.value -> {PlaybackSpeed.SPEED_1_0}
            PlaybackSpeed.SPEED_1_25.value -> {PlaybackSpeed.SPEED_1_25}
            PlaybackSpeed.SPEED_1_5.value -> {PlaybackSpeed.SPEED_1_5}
            PlaybackSpeed.SPEED_1_75.value -> {PlaybackSpeed.SPEED_1_75}
            PlaybackSpeed.SPEED_2_0.value -> {PlaybackSpeed.SPEED_2_0}
            else -> {PlaybackSpeed.SPEED_1_0}
        }
    }
}
