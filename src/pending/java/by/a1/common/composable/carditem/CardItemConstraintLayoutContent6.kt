package by.a1.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.MotionLayoutScope
import kotlin.jvm.internal.Lambda

class CardItemConstraintLayoutContent6(
    private val scope: MotionLayoutScope,
    private val outerChanged: Int,
    private val content: Function2<Composer, Int, Unit>,
    private val changedInlined: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Bits 19–21 of changedInlined are forwarded; for example, 0xC0000 shr 18 is 3, and 3 and 0xe
     * forwards 2.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed and the composer allows skipping this group
        if ((changed and 0b1011) == 0b0010 && composer.skipping) {
            // Closing the group here keeps the composer's group stack balanced when skipped.
            composer.skipToGroupEnd()
            return
        }

        // Forward the content's own changed bits
        content.invoke(composer, changedInlined shr 18 and 0xe)
    }
}
