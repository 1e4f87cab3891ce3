/*
 * Chains a marquee set to Int.MAX_VALUE iterations onto the given modifier, so overflowing content
 * keeps scrolling.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ProfileTitleMarquee {
    @Composable
    fun applyMarquee(modifier: Modifier): Modifier = modifier.basicMarquee(iterations = Int.MAX_VALUE)
}
