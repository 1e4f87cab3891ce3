/*
 * Tracks a base orientation mode plus overrides keyed by lock, each held in a state flow, and
 * combines them into one orientation stream. Callers change state through setBaseMode and
 * setOverride, and orientation() emits the winning mode only when it changes.
 */
package by.a1.smartphone.screens.playerNew.orientation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

class PlayerOrientationController(initialMode: PlayerOrientationMode = PlayerOrientationMode.Portrait) {
    private val baseMode = MutableStateFlow(initialMode)
    /**
     * Holds at most one mode per key; setting a key again replaces its mode.
     */
    private val overrides = MutableStateFlow(mapOf<OrientationLockKey, PlayerOrientationMode>())

    // The override with the highest key priority wins over the base mode
    private val orientationFlow: Flow<PlayerOrientationMode> = combine(baseMode, overrides) { defaultMode, lockOverrides ->
        lockOverrides.entries
            .maxByOrNull { it.key.priority }
            ?.value
            ?: defaultMode
    }.distinctUntilChanged()

    fun orientation(): Flow<PlayerOrientationMode> = orientationFlow

    fun setBaseMode(mode: PlayerOrientationMode) {
        baseMode.value = mode
    }

    /**
     * A null mode clears the key, falling back to the next override or base mode. Example:
     * Minimize=SensorLandscape with Manual=Portrait yields SensorLandscape; clearing Minimize
     * yields Portrait.
     */
    fun setOverride(key: OrientationLockKey, mode: PlayerOrientationMode?) {
        overrides.update { current ->
            if (mode == null) {
                current - key
            } else {
                current + (key to mode)
            }
        }
    }

    /**
     * Checks every active override, not only the winning one.
     */
    fun isLockedTo(mode: PlayerOrientationMode): Boolean = overrides.value.values.any { it == mode }
}
