/*
 * Maps a grid index to a null content type after reading the item, so an out-of-range index
 * throws.
 */
package by.a1.androidTv.screens.search

import by.a1.common.content.search.TopMatchItem

internal class TopMatchesGridContentType(
    private val items: List<TopMatchItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
