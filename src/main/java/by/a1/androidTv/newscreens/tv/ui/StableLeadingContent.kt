/*
 * Renders a list item's leading slot through a lambda held in State, passing the item, whether its
 * interaction source is focused, and whether it is selected. Selection comes from isSelected on
 * TvGroupUi, TvChannelUi or TvEpgUi, and any other item type counts as unselected.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi

// Leading slot of a list item; renders nothing when no slot is set.
internal class StableLeadingContent(
    private val interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
    private val item: Any,
    private val contentSlot: State<(@Composable (Any, Boolean, Boolean) -> Unit)?>
) {
    private fun isFocused(state: State<Boolean>): Boolean = state.value
    
    @Composable
    fun composeLeadingContent() {
        // Reading this State during composition makes the slot recompose when focus moves on or
        // off the item.
        val isFocused = interactionSource.collectIsFocusedAsState()
        val isSelected = when (item) {
            is TvGroupUi -> item.isSelected
            is TvChannelUi -> item.isSelected
            is TvEpgUi -> item.isSelected
            else -> false
        }
        contentSlot.value?.invoke(item, isFocused(isFocused), isSelected)
    }
}
