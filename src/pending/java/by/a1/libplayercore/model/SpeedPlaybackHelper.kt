/*
 * Keeps one process-wide list of playback speed choices, exposed through a read-only StateFlow.
 */
package by.a1.libplayercore.model

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object SpeedPlaybackHelper {

    var currentSpeed = PlaybackSpeed.SPEED_1_0

    private val mutableSpeeds = MutableStateFlow<List<SpeedData>>(listOf())

    /**
     * asStateFlow gives collectors a read-only view, so only this object can publish a new list.
     */
    val speeds: StateFlow<List<SpeedData>> = mutableSpeeds.asStateFlow()

    /**
     * Runs once, on first access. It must come after currentSpeed and mutableSpeeds, because
     * initializers run in declaration order. It replaces the empty list with five entries and
     * marks only currentSpeed, initially SPEED_1_0, as selected.
     */
    init {
        mutableSpeeds.value = listOf(
            SpeedData(currentSpeed, true),
            SpeedData(PlaybackSpeed.SPEED_1_25, false),
            SpeedData(PlaybackSpeed.SPEED_1_5, false),
            SpeedData(PlaybackSpeed.SPEED_1_75, false),
            SpeedData(PlaybackSpeed.SPEED_2_0, false)
        )
    }
}
