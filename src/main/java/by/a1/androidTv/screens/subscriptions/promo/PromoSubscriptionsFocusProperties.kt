/*
 * Routes D-pad focus for one card in the promo subscriptions grid. The caller works out the
 * neighbour indices, and each call maps them to entries in itemRequesters. A missing neighbour
 * points back at the card itself, and entering the card records its index in lastFocusedIndex.
 */
package by.a1.androidTv.screens.subscriptions.promo

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

import by.a1.androidTv.main.Router
import by.a1.common.content.purchasableContent.Purchasable

internal class PromoSubscriptionsFocusProperties(
    private val itemRequesters: List<FocusRequester>,
    private val index: Int,
    private val leftIndex: Int,
    private val rightIndex: Int,
    private val upIndex: Int,
    private val downIndex: Int,
    private val content: List<Purchasable.Product>,
    private val router: Router,
    private val subscription: Purchasable.Product,
    private val lastFocusedIndex: MutableIntState
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        with(properties) {
            canFocus = true
            // A negative index means there is no neighbour on that side, so focus stays on this
            // card.
            left = if (leftIndex < 0) itemRequesters[index] else itemRequesters[leftIndex]
            right = if (rightIndex < 0) itemRequesters[index] else itemRequesters[rightIndex]
            up = if (upIndex < 0) itemRequesters[index] else itemRequesters[upIndex]
            // Downward uses a different sentinel: any index at or past content.size means there is
            // no card below.
            down = if (downIndex >= content.size) itemRequesters[index] else itemRequesters[downIndex]

            onEnter = {
                lastFocusedIndex.intValue = index
            }
        }
    }
}
