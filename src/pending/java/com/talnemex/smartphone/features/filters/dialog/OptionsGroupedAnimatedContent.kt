/*
 * Draws an options group as a full-width horizontal lazy row with 8dp gaps between items, inside
 * an animated visibility scope. OptionsGroupedRow supplies the row's items: a header, one chip per
 * option and a footer. Every chip click is forwarded to the supplied selection callback.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter

internal class OptionsGroupedAnimatedContent(
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.renderAnimatedContent() {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = { with(OptionsGroupedRow(group, onOptionSelected)) { addOptionItems() } }
        )
    }
}
