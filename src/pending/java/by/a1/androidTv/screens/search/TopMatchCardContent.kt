/*
 * Draws the image of a top-match search item at a given aspect ratio through PreviewImage. It is a
 * composable function that takes only a composer and change flags. The item and ratio are fixed
 * when the object is built.
 */
package by.a1.androidTv.screens.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import by.a1.androidTv.screens.player.PreviewImage
import by.a1.common.content.search.TopMatchItem

internal class TopMatchCardContent(
    private val item: TopMatchItem,
    private val aspectRatio: Float,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C447@19034L37:SearchCardsView.kt#yavryr")
        // The body runs unless the low two change bits equal 2 while the composer is skipping. In
        // that case the earlier image is kept.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                904065627,
                changed,
                -1,
                "by.a1.androidTv.screens.search.TopMatchCard.<anonymous>.<anonymous>.<anonymous> (SearchCardsView.kt:447)"
            )
            PreviewImage(
                item.image,
                aspectRatio,
                null,
                0,
                null,
                false,
                null,
                false,
                null,
                composer,
                0,
                508,
            )
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
