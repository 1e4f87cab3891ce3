/*
 * Animated-visibility content for an options group header. It shows a clickable header card that
 * clears the group's selection, followed by a 16dp spacer.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.items.CollectionFilter
import com.talnemex.common.utils.RippleDefaults

private class GroupHeaderAnimatedContent(
    private val onClearSelectionClick: () -> Unit,
    private val group: CollectionFilter.OptionsGroup
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun AnimatedVisibilityScope.invoke() {
        // Only the card gets the RippleDefaults ripple theme, so its tap feedback uses it and the
        // spacer outside is unaffected.
        CompositionLocalProvider(LocalRippleTheme provides RippleDefaults.RippleTheme) {
            // A new card object is built and invoked at once on each recomposition.
            GroupHeaderCard(onClearSelectionClick, group)()
        }
        // The spacer is emitted in the same animated block, so it enters and exits together with
        // the card.
        Spacer(Modifier.height(16.dp))
    }
}
