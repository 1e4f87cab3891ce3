/*
 * Semantics lambda holding one measurer. Each invocation passes the receiver and that measurer to
 * d0_2.a.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.d0_2

class ConstraintLayoutSemantics9(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The function type and the named method share one body.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyMeasurerSemantics(receiver)

    // Attaches the measurer to the semantics receiver
    fun applyMeasurerSemantics(receiver: SemanticsPropertyReceiver) {
        d0_2.a(receiver, measurer)
    }
}
