/*
 * Produces a list key for an index by passing the index and its item, which may be null, to the
 * supplied key factory.
 */
package by.a1.androidTv.newscreens.twopane.ui

import by.a1.androidTv.newscreens.twopane.data.TwoPaneMenuPageData

private class ItemKeyProvider(
    private val keyFactory: (Int, Any?) -> Any?,
    private val items: List<TwoPaneMenuPageData?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return keyFactory(index, items[index])
    }
}
