/*
 * Renders one product row of a lazy list.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.smartphone.screens.personal.subscriptions.SubscriptionsFragment
import by.a1.common.content.purchasableContent.Purchasable

private class ProductItem(
    private val items: List<Purchasable.Product>,
    private val fragment: SubscriptionsFragment
) {
    @Composable
    fun renderItem(item: LazyItemScope, index: Int) {
        // The index selects the product from the list given at construction, and the fragment's
        // Product composable draws it; the LazyItemScope argument is not used.
        val product = items[index]
        fragment.Product(product)
    }
}
