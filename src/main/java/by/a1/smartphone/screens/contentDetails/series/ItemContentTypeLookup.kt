/*
 * Maps a list position to the content type of the item at that position.
 */
package by.a1.smartphone.screens.contentDetails.series

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
