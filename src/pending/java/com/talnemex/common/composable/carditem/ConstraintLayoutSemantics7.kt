/*
 * Semantics lambda that passes the receiver and its measurer to d0_2.a each time it is invoked.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.d0_2

class ConstraintLayoutSemantics7(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Delegates to a named method, so callers can run the same step directly.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyMeasurerSemantics(receiver)

    // Attaches the measurer to the semantics receiver
    fun applyMeasurerSemantics(receiver: SemanticsPropertyReceiver) {
        d0_2.a(receiver, measurer)
    }
}
