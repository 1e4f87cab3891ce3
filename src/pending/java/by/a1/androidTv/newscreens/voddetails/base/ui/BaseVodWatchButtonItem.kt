/*
 * Renders the watch and purchase buttons of the VOD details grid from the view state. It also uses
 * two shared MutableState holders: one for the selected purchase button and one for whether any
 * media button has focus. This class only reads their values. Because they are read during
 * composition, the buttons redraw whenever either value or the view state changes.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope

class BaseVodWatchButtonItem(
    private val padding: Dp,
    private val items: List<BaseVodDetailsWatchButtonItem>,
    private val scope: TvFocusScope,
    private val sectionWidth: Float,
    private val viewState: State<BaseVodDetailsViewState>,
    private val selectedIndex: MutableState<Int>,
    private val isFocused: MutableState<Boolean>,
) {
    @Composable
    fun LazyGridItemScope.renderWatchButton() {
        // The icon follows isPurchased: ic_purchased once bought, ic_purchase otherwise, while the
        // label stays the same in both cases.
        val purchaseIconRes = if (viewState.value.isPurchased) {
            by.a1.uikit.R.drawable.ic_purchased
        } else {
            by.a1.uikit.R.drawable.ic_purchase
        }
        val purchaseBtnLabel = stringResource(by.a1.common.R.string.purchase)

        BaseVodWatchButtons(
            modifier = Modifier.padding(bottom = padding * 3),
            items = items,
            scope = scope,
            purchaseIconRes = purchaseIconRes,
            purchaseBtnLabel = purchaseBtnLabel,
            isRentAllowed = viewState.value.isRentAllowed,
            watchAvailabilityData = viewState.value.watchAvailabilityData,
            watchAvailabilityState = viewState.value.watchAvailabilityState,
            purchaseSectionWidth = sectionWidth,
            selectedYourPurchaseButtonIndex = selectedIndex.value,
            isAnyMediaButtonFocused = isFocused.value,
        )
    }
}
