/*
 * Wraps an (index, item) key function as an index-only function; indexes outside items throw.
 */
package by.a1.androidTv.screens.search

private class IndexedItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
