/*
 * Adds a basicMarquee to the given modifier with Int.MAX_VALUE iterations, so scrolling text
 * practically never stops.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.foundation.basicMarquee
import androidx.compose.ui.Modifier

internal object AccountDialogMarquee : (Modifier) -> Modifier {

    override fun invoke(modifier: Modifier): Modifier {
        return modifier.basicMarquee(iterations = Int.MAX_VALUE)
    }

}
