/*
 * Holds a composable page renderer and one page's data, so calling content composes that renderer
 * with that data.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.runtime.Composable
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData

private class PageContent(
    private val pageContent: @Composable (TwoPaneMenuPageData) -> Unit,
    private val data: TwoPaneMenuPageData,
) {
    @Composable
    fun content() {
        pageContent(data)
    }
}
