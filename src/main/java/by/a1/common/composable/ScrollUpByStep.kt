/*
 * Animates the scroll state backward by negating the step's current value, which is read in pixels
 * at call time.
 */
package by.a1.common.composable

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableFloatState

suspend fun scrollUpByStep(scrollState: ScrollState, scrollStep: MutableFloatState) {
    scrollState.animateScrollBy(-scrollStep.floatValue)
}
