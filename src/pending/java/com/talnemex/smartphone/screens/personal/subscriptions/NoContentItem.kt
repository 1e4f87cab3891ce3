/*
 * Lazy-list item that shows the fragment's no-content text with the shared no-content message
 * string; the item scope is not used.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import resources.Strings

private class NoContentItem(private val fragment: SubscriptionsFragment) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        fragment.NoContentText(Strings.noContentMessage)
    }
}
