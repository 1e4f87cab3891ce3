/*
 * Holds a fixed width and height and, when invoked as an extension on a Modifier, appends a size
 * constraint using them.
 */
package by.a1.common.composable.carditem

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class CardItemSizeModifier(
    private val wDp: Dp,
    private val hDp: Dp,
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        return this.size(wDp, hDp)
    }
}
