/*
 * Renders a list item's headline. While the isLoading State is true, it shows two shimmer
 * placeholders in a row. Otherwise, it calls the current contentSlot lambda with the item, its
 * focus flag and its selection flag. Focus is collected from the interaction source as State.
 * Selection is read from isSelected on the three known item types and defaults to false.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.uikit.helper.NewDimens

// Headline slot of a list item; shows shimmer placeholders while loading.
internal class StableHeadlineContent(
    private val interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
    private val item: Any,
    private val isLoading: State<Boolean>,
    private val contentSlot: State<@Composable (Any, Boolean, Boolean) -> Unit>
) {
    private fun isFocused(state: State<Boolean>): Boolean = state.value
    
    @Composable
    fun composeHeadlineContent() {
        val isFocused = interactionSource.collectIsFocusedAsState()
        val isSelected = when (item) {
            is TvGroupUi -> item.isSelected
            is TvChannelUi -> item.isSelected
            is TvEpgUi -> item.isSelected
            else -> false
        }
        // Reading isLoading here recomposes the headline when loading ends, swapping the
        // placeholders for the real content.
        if (isLoading.value) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    space = NewDimens.dp8.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Square placeholder with side NewDimens.dp48 at the start of the row.
                ShimmerBox(
                    modifier = Modifier.Companion.size(NewDimens.dp48),
                    cornerRadius = NewDimens.shimmerCornerRadius,
                )
                // Takes the width left after the square and the NewDimens.dp8 gap.
                ShimmerBox(
                    modifier = Modifier.Companion.fillMaxWidth(),
                    cornerRadius = NewDimens.shimmerCornerRadius,
                )
            }
        } else {
            // Unlike the other slots, this lambda is non-null, so it is invoked without a null
            // check whenever loading is false.
            contentSlot.value(item, isFocused(isFocused), isSelected)
        }
    }
}
