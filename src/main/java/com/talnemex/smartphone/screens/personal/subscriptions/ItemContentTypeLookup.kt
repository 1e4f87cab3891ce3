/*
 * Turns a per-product content-type function into a lookup by position over a fixed product list.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import by.a1.common.content.purchasableContent.Purchasable

private class ItemContentTypeLookup(
    private val contentType: (Purchasable.Product) -> Any?,
    private val items: List<Purchasable.Product>
) : (Int) -> Any? {
    /**
     * The call reads items[index], so an index outside the list throws instead of returning null.
     */
    fun contentTypeAt(index: Int) = contentType(items[index])

    override operator fun invoke(index: Int): Any? = contentTypeAt(index)
}
