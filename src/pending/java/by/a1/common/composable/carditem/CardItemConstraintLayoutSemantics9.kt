/*
 * Semantics block that assigns the held Measurer as the design info provider whenever it runs on a
 * semantics receiver.
 */
package by.a1.common.composable.carditem

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider
import kotlin.jvm.internal.Lambda

/**
 * Arity 1 passed to Lambda fits invoke's single SemanticsPropertyReceiver parameter.
 */
class CardItemConstraintLayoutSemantics9(private val measurer: Measurer) : Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
