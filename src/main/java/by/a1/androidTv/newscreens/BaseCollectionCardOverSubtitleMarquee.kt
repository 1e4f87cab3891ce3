/*
 * Composable Modifier extension that applies basicMarquee with Int.MAX_VALUE iterations, so in
 * practice the scrolling keeps repeating.
 */
package by.a1.androidTv.newscreens

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object BaseCollectionCardOverSubtitleMarquee {

    /**
     * As a member extension, it can only be called with the object in scope, e.g. inside
     * with(BaseCollectionCardOverSubtitleMarquee).
     */
    @Composable
    public fun Modifier.applyMarquee(): Modifier {
        return this.basicMarquee(
            iterations = Int.MAX_VALUE,
        )
    }
}
