/*
 * Snapshots a layout scope's constraints. The first snapshot seeds both start and end, and later
 * ones go to the channel.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintLayoutSideEffect(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        // Cloning takes a copy, so the set does not share the scope's container object.
        val set = RawConstraintSet(scope.containerObject.clone())
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend, and a send that fails is ignored.
            channel.trySend(set)
        }
    }
}
