/*
 * Scroll spec that returns zero distance, so bringing an item into view never scrolls its
 * container.
 */
package by.a1.androidTv.newscreens.helper

import androidx.compose.foundation.gestures.BringIntoViewSpec

object NoBringIntoViewSpec : BringIntoViewSpec {
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float
    ): Float = 0f
}
