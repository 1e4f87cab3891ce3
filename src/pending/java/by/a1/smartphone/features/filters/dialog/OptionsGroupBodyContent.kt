package by.a1.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.layouts.FlowRow
import by.a1.smartphone.composable.primitives.Chip

/**
 * An instance can be passed wherever animated-visibility content is expected. It lays out every
 * option as a chip in a wrapping row, with 16 dp side padding.
 */
internal class OptionsGroupBodyContent(
    private val crossAxisSpacing: Dp,
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            crossAxisSpacing = crossAxisSpacing,
            mainAxisSpacing = 8.dp,
        ) {
            // Chips follow the order of group.options. A chip is shown as selected when
            // selectedOptions contains that option, so this relies on FilterOption equality.
            group.options.forEach { option ->
                val isSelected = group.selectedOptions.contains(option)
                // Keyed on the callback and the option, so the same click lambda is reused across
                // recompositions and rebuilt only when either one changes.
                val onClick = remember(onOptionSelected, option) {
                    { onOptionSelected(option) }
                }
                Chip(
                    onClick = onClick,
                    selected = isSelected,
                    overrideHorizontalPadding = false,
                ) {
                    OptionsGroupBodyChipLabel(
                        option = option,
                    )
                }
            }
        }
    }
}
