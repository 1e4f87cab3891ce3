/*
 * Adapts a key function that takes an index and item into the index-only key lookup a lazy grid
 * expects.
 */
package by.a1.androidTv.screens.search

import by.a1.common.content.search.TopMatchItem

internal class TopMatchesGridKey(
    private val key: (Int, TopMatchItem) -> Any,
    private val items: List<TopMatchItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
