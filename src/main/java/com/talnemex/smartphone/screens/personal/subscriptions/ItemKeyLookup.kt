/*
 * Turns a per-product key function into a lookup by position; keyAt and invoke both read
 * items[index], so an out-of-range index throws.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import by.a1.common.content.purchasableContent.Purchasable

private class ItemKeyLookup(
    private val key: (Purchasable.Product) -> Any,
    private val items: List<Purchasable.Product>
) : (Int) -> Any {
    fun keyAt(index: Int) = key(items[index])

    override operator fun invoke(index: Int): Any = keyAt(index)
}
