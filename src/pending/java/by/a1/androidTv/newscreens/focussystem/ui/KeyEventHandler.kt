/*
 * Turns Compose key events on a TV grid screen into focus actions, working on the underlying
 * platform KeyEvent. A focus trap swallows every event first, then the enabled flag decides
 * whether anything else is handled. On key down, Enter or D-pad center refreshes sections, stores
 * a focus snapshot and hands the focused position to onEnterPressed. Each D-pad arrow calls
 * handleMoveRequest with the controller, registry, callbacks and mutable state holders plus its
 * direction and a repeat flag. Other actions and keys return false so the event can propagate.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot
import by.a1.androidTv.newscreens.focussystem.data.TvFocusableGridBehavior
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusController
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusRegistry
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.TvScrollCoordinator
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing (KeyEvent) -> Boolean lets an instance be passed wherever such a key handler
 * function is expected, with true meaning consumed. keyHandlingEnabled is a plain Boolean fixed at
 * construction, so toggling it needs a new instance, whereas the MutableState and MutableIntState
 * fields are read live on every event.
 */
private class KeyEventHandler(
    private val keyHandlingEnabled: Boolean,
    private val focusScope: TvFocusScope,
    private val focusController: TvFocusController,
    private val screenKey: String,
    private val rootState: LazyGridState,
    private val onEnterPressed: (TvFocusPosition) -> Boolean,
    private val focusTrapped: MutableState<Boolean>,
    private val focusRegistry: TvFocusRegistry,
    private val gridBehavior: TvFocusableGridBehavior,
    private val onSectionChange: (TvFocusPosition?) -> Unit,
    private val onItemChange: (TvFocusPosition?) -> Unit,
    private val onFocusLost: (TvFocusPosition) -> Unit,
    private val scrollCoordinator: TvScrollCoordinator,
    private val coroutineScope: CoroutineScope,
    private val pendingPosition: MutableState<TvFocusPosition?>,
    private val focusIndex: MutableIntState,
    private val focusRow: MutableIntState,
    private val sectionPending: MutableState<Boolean>,
    private val onSectionMove: (Int, Int, Boolean) -> Unit,
    private val onSnapshotRequest: (String, Int) -> Unit,
    private val anchorState: MutableState<GridViewportAnchor?>,
    private val viewportState: MutableState<GridViewportAnchor?>,
    private val restoreState: MutableState<GridViewportAnchor?>,
    private val trapState: MutableState<Int>,
    private val snapshotState: MutableState<TvFocusSnapshot?>
) : (KeyEvent) -> Boolean {
    /**
     * Unwraps to the platform event so that action, keyCode and repeatCount can be compared with
     * the android.view.KeyEvent constants.
     */
    override fun invoke(event: KeyEvent): Boolean = handleKeyEvent(event.nativeKeyEvent)

    /**
     * Order matters here: the trap check runs before keyHandlingEnabled, so trapped focus still
     * consumes keys even when handling is disabled.
     */
    private fun handleKeyEvent(event: AndroidKeyEvent): Boolean {
        // While focus is trapped every key is consumed; the trap is released on key up.
        if (focusTrapped.isFocusTrapped()) {
            // Both down and up are consumed, but only up clears the trap, so a held key stays
            // trapped through its repeats and its release is swallowed too; any other action also
            // falls through to return true.
            when (event.action) {
                AndroidKeyEvent.ACTION_DOWN,
                AndroidKeyEvent.ACTION_UP -> {
                    if (event.action == AndroidKeyEvent.ACTION_UP) {
                        focusTrapped.setFocusTrapped(false)
                    }
                }
            }
            return true
        }
        // Disabled handling reports the event as not consumed, leaving it to other handlers.
        if (!keyHandlingEnabled) return false
        // Only ACTION_DOWN is acted on; key up and other actions reach the final return false.
        when (event.action) {
            AndroidKeyEvent.ACTION_DOWN -> {
                // The when value is returned directly, so each key branch alone decides whether
                // the event is consumed.
                return when (event.keyCode) {
                    AndroidKeyEvent.KEYCODE_DPAD_CENTER,
                    AndroidKeyEvent.KEYCODE_ENTER -> {
                        // Sections are updated first so that the snapshot is built after the scope
                        // has refreshed them.
                        focusScope.updateSections()
                        // The root grid's current scroll position is passed as the fallback; for
                        // example, with item 3 first visible and scrolled 40 px, fallbackIndex = 3
                        // and fallbackOffset = 40. A null snapshot leaves snapshotState unchanged.
                        val snapshot = focusController.createSnapshot(
                            screenKey = screenKey,
                            fallbackIndex = rootState.firstVisibleItemIndex,
                            fallbackOffset = rootState.firstVisibleItemScrollOffset
                        )
                        if (snapshot != null) {
                            snapshotState.applyFocusSnapshot(snapshot)
                        }
                        // The snapshot is stored even when nothing is focused; in that case the
                        // key is reported as not consumed, otherwise onEnterPressed's Boolean
                        // becomes the result.
                        val position = focusController.getFocusedPosition()
                        if (position != null) onEnterPressed(position) else false
                    }

                    // isRepeat marks auto-repeated events from a held key: the first press has
                    // repeatCount 0 and gives false, while repeatCount 2 gives true.
                    AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                        // handleMoveRequest's Boolean result is returned as this handler's
                        // consumed status.
                        handleMoveRequest(
                            focusController = focusController,
                            screenKey = screenKey,
                            rootState = rootState,
                            focusRegistry = focusRegistry,
                            gridBehavior = gridBehavior,
                            onSectionChange = onSectionChange,
                            onItemChange = onItemChange,
                            onFocusLost = onFocusLost,
                            scrollCoordinator = scrollCoordinator,
                            coroutineScope = coroutineScope,
                            pendingPosition = pendingPosition,
                            focusIndex = focusIndex,
                            focusRow = focusRow,
                            sectionPending = sectionPending,
                            onSectionMove = onSectionMove,
                            onSnapshotRequest = onSnapshotRequest,
                            focusTrapped = focusTrapped,
                            anchorState = anchorState,
                            viewportState = viewportState,
                            restoreState = restoreState,
                            trapState = trapState,
                            direction = TvFocusDirection.Up,
                            isRepeat = event.repeatCount > 0
                        )
                    }

                    // Same arguments as the Up branch except for TvFocusDirection.Down; all four
                    // arrow blocks must be kept in step when a parameter is added or renamed.
                    AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                        handleMoveRequest(
                            focusController = focusController,
                            screenKey = screenKey,
                            rootState = rootState,
                            focusRegistry = focusRegistry,
                            gridBehavior = gridBehavior,
                            onSectionChange = onSectionChange,
                            onItemChange = onItemChange,
                            onFocusLost = onFocusLost,
                            scrollCoordinator = scrollCoordinator,
                            coroutineScope = coroutineScope,
                            pendingPosition = pendingPosition,
                            focusIndex = focusIndex,
                            focusRow = focusRow,
                            sectionPending = sectionPending,
                            onSectionMove = onSectionMove,
                            onSnapshotRequest = onSnapshotRequest,
                            focusTrapped = focusTrapped,
                            anchorState = anchorState,
                            viewportState = viewportState,
                            restoreState = restoreState,
                            trapState = trapState,
                            direction = TvFocusDirection.Down,
                            isRepeat = event.repeatCount > 0
                        )
                    }

                    // Left uses the same move request, so whether the platform still sees the key
                    // depends only on handleMoveRequest's result.
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                        handleMoveRequest(
                            focusController = focusController,
                            screenKey = screenKey,
                            rootState = rootState,
                            focusRegistry = focusRegistry,
                            gridBehavior = gridBehavior,
                            onSectionChange = onSectionChange,
                            onItemChange = onItemChange,
                            onFocusLost = onFocusLost,
                            scrollCoordinator = scrollCoordinator,
                            coroutineScope = coroutineScope,
                            pendingPosition = pendingPosition,
                            focusIndex = focusIndex,
                            focusRow = focusRow,
                            sectionPending = sectionPending,
                            onSectionMove = onSectionMove,
                            onSnapshotRequest = onSnapshotRequest,
                            focusTrapped = focusTrapped,
                            anchorState = anchorState,
                            viewportState = viewportState,
                            restoreState = restoreState,
                            trapState = trapState,
                            direction = TvFocusDirection.Left,
                            isRepeat = event.repeatCount > 0
                        )
                    }

                    // Right mirrors the other arrows, with isRepeat computed from this event's
                    // repeatCount.
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                        handleMoveRequest(
                            focusController = focusController,
                            screenKey = screenKey,
                            rootState = rootState,
                            focusRegistry = focusRegistry,
                            gridBehavior = gridBehavior,
                            onSectionChange = onSectionChange,
                            onItemChange = onItemChange,
                            onFocusLost = onFocusLost,
                            scrollCoordinator = scrollCoordinator,
                            coroutineScope = coroutineScope,
                            pendingPosition = pendingPosition,
                            focusIndex = focusIndex,
                            focusRow = focusRow,
                            sectionPending = sectionPending,
                            onSectionMove = onSectionMove,
                            onSnapshotRequest = onSnapshotRequest,
                            focusTrapped = focusTrapped,
                            anchorState = anchorState,
                            viewportState = viewportState,
                            restoreState = restoreState,
                            trapState = trapState,
                            direction = TvFocusDirection.Right,
                            isRepeat = event.repeatCount > 0
                        )
                    }

                    else -> false
                }
            }
        }
        // Reached for key up and any non-down action while not trapped; these are left for other
        // handlers.
        return false
    }
}
