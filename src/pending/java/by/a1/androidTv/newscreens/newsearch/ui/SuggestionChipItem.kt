/*
 * Draws one search suggestion as a NewChip of fixed width in a lazy list, showing the suggestion's
 * value. The selected flag switches the container between the paletteLowA and paletteUpD colours,
 * the indicator is transparent, and the chip does not scale on focus.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import by.a1.common.content.search.SuggestionItem
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteUpD
import by.a1.uikit.view.chip.NewChip

private class SuggestionChipItem(private val chipWidth: Float) {
    @Composable
    fun composeSuggestionChip(
        scope: LazyItemScope,
        item: SuggestionItem,
        index: Int,
        selected: Boolean,
    ) = scope.run {
        NewChip(
            text = item.value,
            selected = selected,
            containerColor = paletteLowA,
            selectedContainerColor = paletteUpD,
            indicatorColor = Color.Transparent,
            widthDp = chipWidth,
            scaleOnFocus = false,
        )
    }
}
