/*
 * Renders a filter option's value as one line of body1 text, cut off with an ellipsis when it does
 * not fit.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import by.a1.common.content.filters.dto.FilterOption

private class GroupedOptionLabel(private val filterOption: FilterOption) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // This label shows the option's value, while OptionChipLabel shows its name, so the two
        // can differ for the same option.
        Text(
            text = filterOption.value,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
    }
}
