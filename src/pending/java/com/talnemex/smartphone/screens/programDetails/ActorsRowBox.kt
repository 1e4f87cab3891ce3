/*
 * Lays out a horizontally scrolling row of actor cards that fills the available width. The card
 * width is derived from the box's maximum width and the fragment's resources, then passed with the
 * actor list to ActorsRowContent, which adds the items. The caller owns the LazyListState, and
 * with it the scroll position. Cards are spaced 8 dp apart, with marginDefault as horizontal
 * padding on both ends.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.base.Person
import com.talnemex.smartphone.screens.calculateItemWidth
import res.DimenRes

class ActorsRowBox(
    private val marginDefault: Dp,
    private val rowState: LazyListState,
    private val fragment: ProgramDetailsFragment,
    private val actors: List<Person>
) {
    /**
     * An extension on BoxWithConstraintsScope, so it can only be called inside a
     * BoxWithConstraints, which supplies the constraints read below.
     */
    @Composable
    fun BoxWithConstraintsScope.composeRow() {
        val density = LocalDensity.current
        // Item width is computed in pixels from the available width, then converted to dp
        val size = with(density) {
            calculateItemWidth(DimenRes.personCardWidth, fragment.resources, constraints.maxWidth).toDp()
        }
        // A new content object is built on each recomposition, with the current actors and width.
        val content = ActorsRowContent(actors, size, fragment)
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            state = rowState,
            contentPadding = PaddingValues(horizontal = marginDefault),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                with(content) {
                    // this@LazyRow is the LazyListScope receiver of the content lambda, and
                    // ActorsRowContent adds its items into it.
                    populateRow(this@LazyRow)
                }
            },
        )
    }
}
