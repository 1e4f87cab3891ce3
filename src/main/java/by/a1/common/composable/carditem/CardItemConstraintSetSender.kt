/*
 * Callback with no arguments that offers one fixed constraint set to the channel without
 * suspending and ignores whether the channel took it.
 */
package by.a1.common.composable.carditem

import androidx.constraintlayout.compose.ConstraintSet
import kotlinx.coroutines.channels.Channel

private class CardItemConstraintSetSender(
    private val channel: Channel<ConstraintSet>,
    private val constraintSet: ConstraintSet
) : Function0<Unit> {
    override fun invoke() {
        channel.trySend(constraintSet)
    }
}
