/*
 * When a Compose disposable effect is disposed, it reports a size of 0.dp through onPlaced.
 */
package by.a1.common.widgets

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PlacedOnDispose(private val onPlaced: (dp: Dp) -> Unit): DisposableEffectResult {
    override fun dispose() {
        onPlaced(0.dp)
    }
}
