/*
 * Composable wrapper that either skips the current group or runs measurer.g before the wrapped
 * content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutContent8(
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
            // shr 18 runs before the mask, and the mask 0xe drops bit 0 of the shifted value. For
            // example, shifted 5 becomes 4.
            content(composer, outerChanged shr 18 and 0xe)
        }
    }
}
