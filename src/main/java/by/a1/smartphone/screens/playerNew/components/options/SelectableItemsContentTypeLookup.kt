/*
 * Maps an index to the content type of the entry at that position by calling the given function on
 * it.
 */
package by.a1.smartphone.screens.playerNew.components.options

private class SelectableItemsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
