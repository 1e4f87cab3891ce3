/*
 * Wraps layout content so that the measurer's design elements are created in the current
 * composition before the content runs. It skips the whole group when nothing has changed.
 */
package by.a1.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.Measurer

private class CardItemConstraintLayoutContent(
    private val measurer: Measurer,
    private val content: (Composer, Int) -> Unit,
    private val outerChanged: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group
        if ((changed and 0xB) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        measurer.createDesignElements(composer, 8)
        // Passes on only the bits of outerChanged that the content needs: shift right by 18, then
        // mask with 0xE.
        content(composer, (outerChanged shr 18) and 0xE)
    }
}
