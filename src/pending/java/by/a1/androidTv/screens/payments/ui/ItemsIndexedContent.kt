/*
 * Renders one payment-plan cell of a lazy grid by index, working out its grid row and column from
 * cols and tying it into the TV focus system. The row number names the focus section and the plan
 * id plus index names the item. The same pair decides whether the cell is drawn focused and is
 * registered on the cell's modifier.
 */
package by.a1.androidTv.screens.payments.ui

import android.content.res.Resources
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.screens.payments.data.buildCollectionKey
import by.a1.androidTv.screens.payments.data.buildPlanFocusKey
import by.a1.androidTv.screens.payments.viewmodel.PaymentMethodsAndroidTvViewModel
import by.a1.common.payments.PlanToPaymentMethod

class ItemsIndexedContent(
    val items: List<*>,
    val cols: Int,
    val focusScope: TvFocusScope,
    val model: PaymentMethodsAndroidTvViewModel,
    val resources: Resources,
) {
    @Composable
    fun itemContent(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Each entry must be a PlanToPaymentMethod, or this cast throws.
        val item = items[index] as PlanToPaymentMethod
        // With cols = 3, index 7 lands in row 2, column 1; cols must not be zero.
        val rowIndex = index / cols
        val col = index % cols
        val foucusKey = buildCollectionKey(rowIndex)
        val itemKey = buildPlanFocusKey(item.plan.id, index)
        val isFocused = focusScope.isFocusedItem(foucusKey, itemKey)
        val res = model.selectionState()
        paymentMethodItem(
            paymentMethodWithPlan = item,
            model = model,
            res = res,
            isFocused = isFocused,
            resources = resources,
            modifier =
                Modifier.tvFocusableItemInSection(
                    focusScope = focusScope,
                    section = foucusKey,
                    key = itemKey,
                    col = col,
                ),
        )
    }
}
