/*
 * Lazy-list item content that hands all of its rendering to PurchaseThroughTheBrowserMessage.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class PurchaseMessageItem {

    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) {
        PurchaseThroughTheBrowserMessage()
    }
}
