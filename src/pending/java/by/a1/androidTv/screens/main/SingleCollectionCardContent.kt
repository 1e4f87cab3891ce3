/*
 * Draws one card of a lazy grid, working out its focus from shared state holders and its width
 * from a shared width state. Reading these State values during composition makes the card
 * recompose whenever focus, the first card index or the card width changes.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.common.content.cards.CardItem
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes

@Suppress("FunctionName")
internal class SingleCollectionCardContent(
    private val cards: List<CardItem>,
    private val pageType: CardsScreenTypes,
    private val isFocused: MutableState<Boolean>,
    private val firstCardIndex: MutableIntState,
    private val focusedItemIndex: MutableIntState,
    private val cardWidthDp: State<Dp>
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val item = cards[index]
        // focusedItemIndex counts from the collection start while index counts within cards, so
        // firstCardIndex shifts it; for example 10 + 2 matches a focused index of 12, but only
        // while isFocused is true.
        val isFocusedCard = isFocused.value && (firstCardIndex.intValue + index == focusedItemIndex.intValue)
        CardItemView(
            item = item,
            modifier = Modifier
                .width(cardWidthDp.value)
                .animateItem(),
            isFocused = isFocusedCard,
            showProgressBar = pageType is CardsScreenTypes.ContinueWatching
        )
    }
}
