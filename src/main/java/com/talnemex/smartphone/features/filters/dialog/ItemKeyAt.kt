/*
 * Adapts a per-item key function to an index lookup over the given list.
 */
package com.talnemex.smartphone.features.filters.dialog

private class ItemKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
