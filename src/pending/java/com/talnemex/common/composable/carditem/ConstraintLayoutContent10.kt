/*
 * Wraps a composable lambda. On recomposition it either skips its group or calls measurer.g and
 * then the wrapped content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutContent10(
    private val measurer: Measurer,
    private val content: (Composer, Int) -> Unit,
    private val outerChanged: Int,
) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Skips when nothing changed and the composer allows skipping
        if ((changed and 0xb xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            measurer.g(composer, 8)
            // The content's changed value comes from outerChanged, not changed. For example,
            // 0x100000 shifts right 18 to 4, and the mask 0xe keeps it as 4.
            content(composer, outerChanged shr 18 and 0xe)
        }
    }
}
