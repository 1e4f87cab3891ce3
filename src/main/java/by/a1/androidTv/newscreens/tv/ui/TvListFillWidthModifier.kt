/*
 * Member extension, reached via with(TvListFillWidthModifier), that stretches a modifier to its
 * parent's full width.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object TvListFillWidthModifier {
    
    @Composable
    fun Modifier.fillWidth(): Modifier {
        return this.fillMaxWidth()
    }
}
