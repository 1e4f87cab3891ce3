package by.a1.androidTv.newscreens

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Marquee modifier applied by ProgressCard
internal object ProgressCardMarquee : (Modifier, Composer, Int) -> Modifier {
    /**
     * Int.MAX_VALUE iterations keeps the content scrolling for as long as the modifier stays
     * applied.
     */
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier = modifier.basicMarquee(
        iterations = Int.MAX_VALUE
    )
}
