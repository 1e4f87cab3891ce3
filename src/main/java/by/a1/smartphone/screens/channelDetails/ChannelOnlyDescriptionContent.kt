/*
 * Shows only the channel header for a channel's details, filling the space with the theme
 * background and 40dp padding. Tapping the header calls onDescriptionClick. The bookmark and
 * buy-package actions are passed through to the view model.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsViewModel

class ChannelOnlyDescriptionContent(
    private val model: ChannelDetailsViewModel,
    private val onDescriptionClick: () -> Unit,
    private val state: ChannelDetailState
) {
    @Composable
    fun BoxScope.Content() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background)
                    .padding(40.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // A null isFavorite counts as not bookmarked. The buy-package click only calls
                // pausePlaying on the model. Screen-sharing support is read from the model each
                // time this recomposes.
                ChannelHeader(
                    screenSharingIsEnable = model.screenSharingIsEnable(),
                    modifier = Modifier.clickable(onClick = onDescriptionClick),
                    details = state.channelDetails,
                    isBookmarked = state.channelDetails.isFavorite == true,
                    availability = state.availability,
                    onBookmarkClick = { model.toggleBookmark(state.channelDetails) },
                    onBuyPackageClick = { model.pausePlaying() }
                )
            }
        }
    }
}
