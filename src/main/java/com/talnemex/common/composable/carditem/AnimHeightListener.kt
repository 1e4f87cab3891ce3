/*
 * Forwards each height change as a raw float to a handler that currently discards it.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp

internal object AnimHeightListener: ((Dp) -> Unit) {


        override fun invoke(height: Dp) {
            onAnimHeightChanged(height.value)
        }

        fun onAnimHeightChanged(height: Float) {
            // do nothing
        }
}
