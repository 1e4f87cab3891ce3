/*
 * Lays out the audioshow detail body as a full-size column, aligned to the top and centred
 * horizontally, and hands each section to the fragment's render methods. The title, description
 * and part list are drawn in that order, and the part list also gets the playing part id so it can
 * mark the current part.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import by.a1.smartphone.util.dialogs.DownloadDialogHolder

internal class AudioshowBodyContent(
    private val fragment: AudioshowDetailsFragment,
    private val item: AudioshowDetailsItem,
    private val downloadDialogHolder: DownloadDialogHolder,
    private val screenState: AudioshowDetailsScreenState
) {
    @Composable
    operator fun invoke() = Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The call order sets the vertical order in the column: title on top, parts at the bottom.
        fragment.renderTitle(item, downloadDialogHolder)
        fragment.renderDescription(item)
        // playingPartId is read from screenState each time this composes.
        fragment.renderParts(item, screenState.playingPartId, downloadDialogHolder)
    }
}
