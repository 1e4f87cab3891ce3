/*
 * Renders a filter option group as chips that wrap onto new lines, with each option in the group's
 * selected set highlighted and taps reported through a callback. Selection is never changed here,
 * so the caller must update the group for the highlight to move.
 */
package by.a1.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.primitives.Chip

/**
 * The body of an option group: every option as a chip in a wrapping row, with 16 dp side padding.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun OptionsGroupBodyContent(
    crossAxisSpacing: Dp,
    group: CollectionFilter.OptionsGroup,
    onOptionSelected: (FilterOption) -> Unit,
) {
    // The vertical gap between wrapped lines comes from the caller, while chips in one line are
    // always 8 dp apart.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(crossAxisSpacing),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        group.options.forEach { option ->
            val isSelected = group.selectedOptions.contains(option)
            // Keyed on both the callback and the option, so the same lambda survives recomposition
            // instead of handing Chip a new onClick each time.
            val onClick = remember(onOptionSelected, option) {
                { onOptionSelected(option) }
            }
            // Selected options get the gradient style and unselected ones the plain look.
            Chip(
                isGradient = isSelected,
                onClicked = onClick,
                small = false,
            ) {
                OptionsGroupBodyChipLabel(
                    option = option,
                )
            }
        }
    }
}

@Composable
private fun OptionsGroupBodyChipLabel(option: FilterOption) {
    // Shows the option's value text in body2 with no line limit, so a long value can wrap inside
    // its chip.
    Text(text = option.value, style = MaterialTheme.typography.body2)
}
