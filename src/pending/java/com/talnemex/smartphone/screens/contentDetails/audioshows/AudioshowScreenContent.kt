/*
 * Composable wrapper that renders the whole audioshow screen by passing its scaffold state and
 * screen state to the fragment's renderAudioshowOf.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState

internal class AudioshowScreenContent(
    private val fragment: AudioshowDetailsFragment,
    private val scaffoldState: ScaffoldState,
    private val content: AudioshowDetailsScreenState
) {
    @Composable
    operator fun invoke() {
        fragment.renderAudioshowOf(scaffoldState, content)
    }
}
