/*
 * Wraps a composable content lambda so it can be skipped, and otherwise calls it with changed bits
 * taken from changedInlined.
 */
package by.a1.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.MotionLayoutScope
import kotlin.jvm.internal.Lambda

class CardItemConstraintLayoutContent4(
    private val scope: MotionLayoutScope,
    private val outerChanged: Int,
    private val content: Function2<Composer, Int, Unit>,
    private val changedInlined: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Nothing changed and the composer allows skipping this group
        if ((changed and 0b1011) == 0b0010 && composer.skipping) {
            // Skipping needs bit 1 set and bits 0 and 3 clear, so changed 2 skips while 3 or 10
            // run the content.
            composer.skipToGroupEnd()
            return
        }
        // Forward the content's own changed bits
        content.invoke(composer, changedInlined shr 18 and 0xe)
    }
}
