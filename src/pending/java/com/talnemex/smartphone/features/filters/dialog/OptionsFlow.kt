/*
 * Animated-visibility content that places a group's option chips in a FlowedLayout. The layout
 * fills the width with 16dp side padding. Chips are 8dp apart on the main axis, and the caller
 * supplies the cross-axis spacing.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import com.talnemex.smartphone.composable.layouts.FlowedLayout

/**
 * crossAxisSpacing is passed unchanged to FlowedLayout.
 */
private class OptionsFlow(
    private val crossAxisSpacing: Dp,
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun AnimatedVisibilityScope.invoke() {
        FlowedLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            mainAxisSpacing = 8.dp,
            crossAxisSpacing = crossAxisSpacing
        ) {
            // OptionsChips emits each chip as a separate child of FlowedLayout rather than
            // wrapping them in one container.
            OptionsChips(group, onOptionSelected)()
        }
    }
}
