/*
 * Acts as a semantics block that calls d0_2.a with the receiver and the given Measurer, with
 * invoke forwarding to the applySemantics extension.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.d0_2

internal class FiltersScreenSemantics(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) = semantics.applySemantics()

    fun SemanticsPropertyReceiver.applySemantics() {
        d0_2.a(this, measurer)
    }
}
