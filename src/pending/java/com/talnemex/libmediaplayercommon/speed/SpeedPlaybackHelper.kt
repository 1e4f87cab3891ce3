/*
 * Holds one process-wide playback speed and a list of speed options that observers read through a
 * read-only StateFlow. setSpeed stores the speed and then rebuilds the list so that only the
 * matching entry is selected. changeSelectedSpeed can also be called alone, which updates the list
 * without changing the stored speed.
 */
package com.talnemex.libmediaplayercommon.speed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SpeedPlaybackHelper {

    private val _speedList = MutableStateFlow<List<SpeedData>>(emptyList())
    val speedList: StateFlow<List<SpeedData>> = _speedList.asStateFlow()

    init {
        // Entries run from 1x to 2x with only 1x selected, matching the initial stored speed.
        _speedList.value = listOf(
            SpeedData(speed = PlaybackSpeed.SPEED_1_0, true),
            SpeedData(speed = PlaybackSpeed.SPEED_1_25, false),
            SpeedData(speed = PlaybackSpeed.SPEED_1_5, false),
            SpeedData(speed = PlaybackSpeed.SPEED_1_75, false),
            SpeedData(speed = PlaybackSpeed.SPEED_2_0, false)
        )
    }

    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.SPEED_1_0

    fun changeSelectedSpeed(selectedSpeed: PlaybackSpeed) {
        // A new list of copies is assigned rather than flipping isSelected in place, because
        // StateFlow emits only when the new value differs from the current one; selecting
        // SPEED_1_5 at first turns 1x off and 1.5x on.
        _speedList.value = _speedList.value.map { data ->
            if (selectedSpeed == data.speed) {
                data.copy(isSelected = true)
            } else
                data.copy(isSelected = false)
        }
    }

    /**
     * Reads no state and returns the label of the given speed, e.g. "1.25x".
     */
    fun getCurrentSpeedName(speed: PlaybackSpeed): String =  speed.stringValue

    fun setSpeed(speed: PlaybackSpeed) {
        playbackSpeed = speed
        changeSelectedSpeed(speed)
    }

    // Resolves the stored speed by its numeric value, falling back to normal speed
    fun getCurrentPlaybackSpeed(): PlaybackSpeed {
        // Float values are compared exactly, so a stored SPEED_1_75 (1.75f) matches the fourth
        // branch.
        return when (playbackSpeed.value) {
            PlaybackSpeed.SPEED_1_0.value -> { PlaybackSpeed.SPEED_1_0 }
            PlaybackSpeed.SPEED_1_25.value -> { PlaybackSpeed.SPEED_1_25 }
            PlaybackSpeed.SPEED_1_5.value -> { PlaybackSpeed.SPEED_1_5 }
            PlaybackSpeed.SPEED_1_75.value -> { PlaybackSpeed.SPEED_1_75 }
            PlaybackSpeed.SPEED_2_0.value -> { PlaybackSpeed.SPEED_2_0 }
            else -> { PlaybackSpeed.SPEED_1_0 }
        }
    }
}
