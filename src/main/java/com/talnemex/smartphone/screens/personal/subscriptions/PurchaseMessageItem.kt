/*
 * Lazy-list item that shows the fragment's purchase-through-the-browser message; it takes nothing
 * from the item scope and needs no index or data.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.smartphone.screens.personal.subscriptions.SubscriptionsFragment

private class PurchaseMessageItem(private val fragment: SubscriptionsFragment) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        fragment.PurchaseThroughTheBrowserMessage()
    }
}
