/*
 * Builds the title slot: the plan's description HTML in semi-bold small label style inside
 * AutoScrollText, with the toggle's current value as the last argument. A null description shows
 * as an empty string.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme

import by.a1.uikit.view.text.AutoScrollText

internal fun PaymentTitleContent(
  data: PaymentSelectionHeaderData,
  state: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
  AutoScrollText(
    true,
    data.descriptionHtml ?: "",
    MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
    getToggle(state),
  )
}
