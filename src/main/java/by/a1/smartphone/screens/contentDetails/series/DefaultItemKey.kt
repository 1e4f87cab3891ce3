/*
 * Key function that returns null for every item, whatever its value.
 */
package by.a1.smartphone.screens.contentDetails.series

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
