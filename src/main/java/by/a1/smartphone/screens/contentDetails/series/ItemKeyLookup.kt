/*
 * Maps a list position to the key computed for the item at that position.
 */
package by.a1.smartphone.screens.contentDetails.series

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
