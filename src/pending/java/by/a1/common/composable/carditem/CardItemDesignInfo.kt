/*
 * Semantics block that registers the motion measurer as the design info provider of the node it is
 * applied to.
 */
package by.a1.common.composable.carditem

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.*

@OptIn(ExperimentalMotionApi::class)
private class CardItemDesignInfo(private val measurer: MotionMeasurer) :
    Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.designInfoProvider = measurer
    }
}
