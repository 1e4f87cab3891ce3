/*
 * Renders a filter option's name as one line of body1 text, cut off with an ellipsis when it
 * overflows.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import by.a1.common.content.filters.dto.FilterOption

private class OptionChipLabel(private val filterOption: FilterOption) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The ellipsis only appears when the parent limits the width, because the text has no
        // width limit of its own.
        Text(
            text = filterOption.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
    }
}
