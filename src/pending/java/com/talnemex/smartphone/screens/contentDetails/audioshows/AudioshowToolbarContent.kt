/*
 * Composes the audioshow toolbar area as a full-width column only as tall as its children, centred
 * horizontally.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.common.content.audioshow.item.AudioshowDetailsItem

internal class AudioshowToolbarContent(
    private val fragment: AudioshowDetailsFragment,
    private val item: AudioshowDetailsItem
) {
    @Composable
    operator fun invoke() = Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The toolbar is drawn first, so it sits above the preview built from the item's info.
        fragment.renderToolbar()
        fragment.renderPreview(item.info)
    }
}
