/*
 * Converts an item-to-key function into an index-to-key lookup over the stored list.
 */
package by.a1.smartphone.screens.playerNew.components.options

private class QualityItemsKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) :
    (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
