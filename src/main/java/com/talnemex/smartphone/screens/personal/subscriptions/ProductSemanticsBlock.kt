// Measurer and designInfoProvider are published by ConstraintLayout only for inlining.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Semantics block that publishes the layout's measurer as designInfoProvider, which design tooling
 * reads; invoke only forwards to applySemantics.
 */
private class ProductSemanticsBlock(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }

    /**
     * Exposes the [Measurer] of the layout through the semantics of the node.
     */
    fun applySemantics(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
