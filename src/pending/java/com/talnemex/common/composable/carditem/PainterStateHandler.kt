/*
 * Receives Coil painter state changes and, only on success, sets the shared alpha target to 1 so
 * the card image fades in.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter
import com.talnemex.common.composable.carditem.BoxWithConstraintsContent.Companion.updateTargetAlpha

internal class PainterStateHandler(private val targetAlpha: MutableState<Float>) {
    fun onPainterState(state: AsyncImagePainter.State) {
        if (state is AsyncImagePainter.State.Success) targetAlpha.updateTargetAlpha(1f)
    }
}
