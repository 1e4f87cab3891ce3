package by.a1.common.content.cards

import kotlin.ranges.IntRange

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The state of the displayed list of cards
 */
class DisplayedListState {
    /**
     * The range of visible items indices
     */
    val visibleIndexRangeFlow: MutableStateFlow<IntRange> = MutableStateFlow(
        value = IntRange.EMPTY,
    )

    /**
     * The focused items index
     */
    val focusedIndexFlow: MutableStateFlow<Int?> = MutableStateFlow(
        null,
    )
}
