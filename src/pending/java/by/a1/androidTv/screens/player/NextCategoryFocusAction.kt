/*
 * Moves focus from the subtitles category to the next available category when invoked.
 */
package by.a1.androidTv.screens.player

import androidx.compose.ui.focus.FocusRequester

import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.SpeedData

internal class NextCategoryFocusAction(
    private val videoFocusRequester: FocusRequester,
    private val audioFocusRequester: FocusRequester,
    private val subtitlesFocusRequester: FocusRequester,
    private val speedFocusRequester: FocusRequester,
    private val tracksInfo: TracksInfo,
    private val speedList: List<SpeedData>,
) : () -> Unit {

    override fun invoke() {
        // Video is always a candidate; audio, subtitles and speed are passed as null when empty,
        // so no audio languages means audio is skipped.
        getNextCategoryFocusRequester(
            Category.SUBTITLES,
            videoFocusRequester,
            if (tracksInfo.audioLanguages.isEmpty()) null else audioFocusRequester,
            if (tracksInfo.subtitlesLanguages.isEmpty()) null else subtitlesFocusRequester,
            if (speedList.isEmpty()) null else speedFocusRequester,
        )?.requestFocus()
    }
}
