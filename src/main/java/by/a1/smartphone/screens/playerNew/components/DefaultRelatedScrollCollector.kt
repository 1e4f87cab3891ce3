/*
 * Forwards the visible index range to a scroll callback and asks for more content once the last
 * visible item nears the end of items.
 */
package by.a1.smartphone.screens.playerNew.components

import by.a1.common.content.cards.CardItem
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultRelatedScrollCollector(
    private val onScrolled: (firstVisibleItemIndex: Int, lastVisibleItemIndex: Int) -> Unit,
    private val items: List<CardItem>,
    private val onScrollNearEnd: () -> Unit
) : FlowCollector<Pair<Int, Int?>> {
    override suspend fun emit(value: Pair<Int, Int?>) {
        // A null last index means no item is laid out, so nothing is reported.
        if (value.second != null) {
            onScrolled(value.first, value.second!!)
            // Request more content when the last visible item is within the final three
            if (value.second!! >= items.size - 3) {
                onScrollNearEnd()
            }
        }
    }
}
