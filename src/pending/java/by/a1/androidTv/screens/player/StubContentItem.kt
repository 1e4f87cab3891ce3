/*
 * Draws a placeholder card in the related-content row at an index fixed when the object is built.
 * It uses the same three-part focus rule as the real content cards, so focus lands on placeholders
 * in the same way. It always uses the HORIZONTAL layout.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.screens.main.StubCard
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.cardCollection.CardLayoutType

private class StubContentItem(
    private val isSeasonsFocused: MutableState<Boolean>,
    private val focusedContentIndex: MutableIntState,
    private val index: Int,
    private val isRelatedContentBlockFocused: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Focused only when the seasons row is unfocused, the related block is focused and the
        // focused index equals this stub's index.
        val focused =
            !isSeasonsFocused.value && (focusedContentIndex.intValue == index) && isRelatedContentBlockFocused.value
        // There is no item here, so the width is taken from the layout type instead.
        val type = CardLayoutType.HORIZONTAL
        StubCard(
            type = type,
            focused = focused,
            modifier = Modifier.width(cardWidth(type)),
        )
    }
}
