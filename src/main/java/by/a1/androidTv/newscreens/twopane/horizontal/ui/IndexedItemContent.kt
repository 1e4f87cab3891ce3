/*
 * Turns an index into content(index, items[index]); an index outside the list fails at the list
 * lookup.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

private class IndexedItemContent(
    private val content: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    fun contentAt(index: Int): Any? {
        return content(index, items[index])
    }

    override operator fun invoke(index: Int): Any? {
        return contentAt(index)
    }
}
