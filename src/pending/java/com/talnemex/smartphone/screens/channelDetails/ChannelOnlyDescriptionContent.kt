/*
 * Builds a channel screen that shows only the description: a black box on top, then a header
 * filling the rest of the height. Tapping the header calls the description callback. Its bookmark
 * button toggles the bookmark through the view model with the same state. The returned lambda is
 * composed by its caller in the f_2 receiver scope.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel

private fun ChannelOnlyDescriptionContent(
    onDescriptionClick: () -> Unit,
    state: ChannelDetailState,
    model: ChannelDetailsViewModel
): @Composable f_2.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // A width-to-height ratio of 1.7777778 is 16:9, so a 360-wide screen gets a box about
        // 202.5 high.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = 1.7777778f)
                .background(
                    color = Color.Black
                ),
            content = ComposableSingletonsChannelKt.instance.BoxWithConstraintsContent()
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = MaterialTheme.colors.background
                )
        ) {
            // Keying on the callback keeps the same click object across recompositions and
            // rebuilds it only when a different callback arrives.
            val onClick = remember(onDescriptionClick) {
                DescriptionClickAction(
                    onDescriptionClick = onDescriptionClick
                )
            }
            // The bookmark state compares isFavorite with true, so a null value shows as not
            // bookmarked. The header's own isFavorite argument is always passed as false here.
            ChannelHeader(
                modifier = Modifier.clickable(
                    onClick = onClick
                ),
                info = state.channelDetails.info,
                isFavorite = false,
                isBookmarked = state.channelDetails.isFavorite == true,
                availability = state.availability,
                onBookmarkClick = ToggleBookmarkFromDescriptionAction(
                    model = model,
                    state = state
                )
            )
        }
    }
}
