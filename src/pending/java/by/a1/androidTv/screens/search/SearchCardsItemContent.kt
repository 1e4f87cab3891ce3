/*
 * Draws one card of the search results grid. For a grid scope and index it looks up the card at
 * that index, works out whether the card is focused, and draws it with CardItemView at a fixed
 * width. Focus comes from two shared mutable states that are read on each call, so every card
 * reflects their current values. The item list is fixed at construction.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import by.a1.androidTv.screens.main.CardItemView
import by.a1.common.content.cards.CardItem

class SearchCardsItemContent(
    private val items: List<CardItem>,
    private val focusedContentCardIndex: MutableIntState,
    private val cardWidth: Float,
    private val isSearchResultsBlockFocused: MutableState<Boolean>,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)576@25926L26:LazyGridDsl.kt#7791vq")
        // Change bits for the scope and index arguments
        var dirty = changed
        // When the caller has not already set the scope's change bits, the composer is asked and 4
        // or 2 is recorded. The next line does the same for the index, with 32 or 16.
        if ((changed and 6) == 0) dirty = changed or (if (composer.changed(scope)) 4 else 2)
        if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
        // If the composer declines to run the body, skipToGroupEnd keeps the card drawn before.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) traceEventStart(
                -1942245546,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:576)"
            )
            // The index must lie within items; an index past the end throws
            // IndexOutOfBoundsException.
            val item = items[index]
            composer.startReplaceGroup(-180031456)
            sourceInformation(composer, "CP(1)*379@16728L483:SearchCardsView.kt#yavryr")
            // For example, index 3 with focusedContentCardIndex 3 is still unfocused while
            // isSearchResultsBlockFocused is false.
            val isFocused = focusedContentCardIndex.intValue == index && isSearchResultsBlockFocused.value
            // With both fade specs null, animateItem keeps only the placement animation.
            CardItemView(
                item,
                with(scope) { Modifier.width(cardWidth.dp).animateItem(fadeInSpec = null, fadeOutSpec = null) },
                isFocused,
                false,
                false,
                false,
                null,
                0f,
                composer,
                0,
                248,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
