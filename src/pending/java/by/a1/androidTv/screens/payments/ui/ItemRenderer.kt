/*
 * Supplies a grid-item composable that reads the current index from the caller's shared int state
 * and hands it, with the focus scope and an overlay-showing callback, to
 * callPaymentReadFullButton.
 */
package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope

/**
 * Renders the full-width button item of the lazy grid that opens the overlay.
 */
internal class ItemRenderer(
    private val scope: TvFocusScope,
    private val indexState: MutableIntState,
    private val overlayState: MutableState<Boolean>
) {

    private fun showOverlay(state: MutableState<Boolean>) {
        state.setSlideVisible(true)
    }

    /**
     * The callback is remembered, so recompositions caused by index changes reuse one lambda
     * instance instead of building a new one.
     */
    val renderItem: @Composable LazyGridItemScope.() -> Unit = {
        val currentIndex = readIntState(indexState)

        val onShowOverlay = remember {
            {
                showOverlay(overlayState)
            }
        }
        callPaymentReadFullButton(
            scope,
            currentIndex,
            onShowOverlay
        )
    }
}
