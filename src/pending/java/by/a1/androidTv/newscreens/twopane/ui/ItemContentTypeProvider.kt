/*
 * Reads the item at the given index, so an out-of-range index throws, and returns null for every
 * entry.
 */
package by.a1.androidTv.newscreens.twopane.ui

import by.a1.androidTv.newscreens.twopane.data.TwoPaneMenuPageData

private class ItemContentTypeProvider(
    private val items: List<TwoPaneMenuPageData?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
