/*
 * Enter-key handler for the recommendation row: it sets the view model's restore-recommendation
 * flag, navigates to the item at the focused index cast to WithId, and always reports the press
 * handled.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableIntState
import by.a1.androidTv.main.Router
import by.a1.common.content.base.ContentRow
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.difflist.WithId

internal class OpenRecommendation(
    private val vm: VodContentDetailsViewModel,
    private val router: Router,
    private val recommendationBlock: ContentRow,
    private val focusedItemIndex: MutableIntState,
) : () -> Boolean {

    override fun invoke(): Boolean {
        vm.changeStateRestoreRecommendation(true)

        // Needs the index to lie inside items and the item to implement WithId.
        router.navigate(recommendationBlock.items[focusedItemIndex.value] as WithId)
        return true
    }
}
