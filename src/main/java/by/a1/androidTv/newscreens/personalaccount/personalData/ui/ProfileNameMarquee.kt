/*
 * Adds a marquee to the given modifier with Int.MAX_VALUE iterations, so overflowing content keeps
 * scrolling.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ProfileNameMarquee {
    @Composable
    fun applyMarquee(modifier: Modifier): Modifier = modifier.basicMarquee(iterations = Int.MAX_VALUE)
}
