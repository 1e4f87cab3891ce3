package by.a1.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.Measurer
import kotlin.jvm.internal.Lambda

class CardItemConstraintLayoutContent8(
    private val measurer: Measurer,
    private val content: Function2<Composer, Int, Unit>,
    private val outerChanged: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed and the composer allows skipping this group
        if ((changed and 0b1011) == 0b0010 && composer.skipping) {
            // A skipped pass also skips design-element creation.
            composer.skipToGroupEnd()
            return
        }

        // Runs before content on every non-skipped pass, with 8 as its changed argument.
        measurer.createDesignElements(composer, 8)
        // Forward the content's own changed bits
        content.invoke(composer, outerChanged shr 18 and 0xe)
    }
}
