/*
 * Renders one playback-speed row of a lazy list as a CategoryItem, taking its label and selected
 * flag from speedList[index]. A click records the speed in SpeedPlaybackHelper first and then in
 * the shared selectedPlaybackSpeed state. Only the first row gets speedFocusRequester. The
 * move-back lambda asks getPreviousCategoryFocusRequester for a target and offers the audio and
 * subtitles requesters only when tracksInfo lists such languages.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedData
import com.talnemex.libmediaplayercommon.speed.SpeedPlaybackHelper

@Composable
fun LazyItemScope.SpeedItemContent(
    index: Int,
    speedList: List<SpeedData>,
    selectedPlaybackSpeed: MutableState<PlaybackSpeed>,
    currentCategory: MutableState<Category>,
    speedFocusRequester: FocusRequester,
    tracksInfo: TracksInfo?,
    videoFocusRequester: FocusRequester,
    audioFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
) {
    // index must lie within speedList, or this throws IndexOutOfBoundsException.
    val speedData = speedList[index]
    // The remembered lambdas are rebuilt only when their keys change, such as when a new
    // tracksInfo arrives.
    CategoryItem(
        SpeedPlaybackHelper.getCurrentSpeedName(speedData.speed),
        speedData.isSelected,
        remember(speedData, selectedPlaybackSpeed) {
            {
                SpeedPlaybackHelper.changeSelectedSpeed(speedData.speed)
                selectedPlaybackSpeed.value = speedData.speed
            }
        },
        Category.PLAYBACK_SPEED,
        currentCategory,
        if (index == 0) speedFocusRequester else null,
        // Moves focus to the previous category that has items
        remember(tracksInfo) {
            {
                // The video requester is always offered, but audio is null when tracksInfo is null
                // or its audioLanguages list is empty.
                val previousFocusRequester = getPreviousCategoryFocusRequester(
                    Category.PLAYBACK_SPEED,
                    videoFocusRequester,
                    if (tracksInfo?.audioLanguages != null
                        && tracksInfo.audioLanguages.isNotEmpty()
                    ) {
                        audioFocusRequester
                    } else {
                        null
                    },
                    if (tracksInfo?.subtitlesLanguages != null
                        && tracksInfo.subtitlesLanguages.isNotEmpty()
                    ) {
                        subtitlesFocusRequester
                    } else {
                        null
                    },
                    speedFocusRequester
                )
                // A null result means no focus request is made.
                previousFocusRequester?.requestFocus()
            }
        },
        null,
    )
}
