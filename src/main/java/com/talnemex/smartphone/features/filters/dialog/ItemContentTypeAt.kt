/*
 * Adapts a per-item content-type function to an index lookup, and an out-of-range index throws.
 */
package com.talnemex.smartphone.features.filters.dialog

private class ItemContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
