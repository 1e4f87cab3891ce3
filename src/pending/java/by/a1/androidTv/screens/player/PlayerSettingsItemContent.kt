/*
 * Renders the playback-speed part of the player settings panel as a title above a lazy list with
 * one row per available speed. A class instance holds the speed list, the shared category and
 * selected-speed states, the track info and four focus requesters, and invoking it inside a lazy
 * item draws the section. Each row is delegated to Settings, which receives the whole list plus
 * its own index.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import by.a1.androidTv.R

import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedData

/**
 * Holds everything the speed section needs, so a caller builds it once and invokes it like a
 * composable function.
 */
private class PlayerSettingsItemContent(
    private val speedList: List<SpeedData>,
    private val currentCategory: MutableState<Category>,
    private val lazyColumnModifier: Modifier,
    private val verticalArrangement: Arrangement.HorizontalOrVertical,
    private val selectedPlaybackSpeed: MutableState<PlaybackSpeed>,
    private val tracksInfo: TracksInfo,
    private val speedFocusRequester: FocusRequester,
    private val videoFocusRequester: FocusRequester,
    private val audioFocusRequester: FocusRequester,
    private val subtitlesFocusRequester: FocusRequester
) {
    /**
     * The itemScope parameter is not read here; the section is drawn directly with Column and
     * LazyColumn.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        // These locals shadow the properties with the same references, so the code below reads the
        // very same state objects.
        val speedList = speedList
        val currentCategory = currentCategory
        val lazyColumnModifier = lazyColumnModifier
        val verticalArrangement = verticalArrangement
        val selectedPlaybackSpeed = selectedPlaybackSpeed
        val tracksInfo = tracksInfo
        val speedFocusRequester = speedFocusRequester
        val videoFocusRequester = videoFocusRequester
        val audioFocusRequester = audioFocusRequester
        val subtitlesFocusRequester = subtitlesFocusRequester
        // The playback speed section is shown only when speeds are available
        if (!speedList.isEmpty()) {
            Column {
                // The title's flag is true only while the shared category state equals
                // PLAYBACK_SPEED.
                CategoryTitle(
                    R.string.playback_speed,
                    currentCategory.value == Category.PLAYBACK_SPEED
                )
                LazyColumn(
                    modifier = lazyColumnModifier,
                    verticalArrangement = verticalArrangement
                ) {
                    // One item per speed: with four speeds, Settings is called with indices 0 to
                    // 3, and the speed requester is passed as the current category's requester
                    // alongside the three tab requesters.
                    items(speedList.size) { index ->
                        Settings(
                            index = index,
                            speedList = speedList,
                            currentCategory = currentCategory,
                            selectedPlaybackSpeed = selectedPlaybackSpeed,
                            tracksInfo = tracksInfo,
                            currentCategoryFocusRequester = speedFocusRequester,
                            videoTabFocusRequester = videoFocusRequester,
                            audioTabFocusRequester = audioFocusRequester,
                            subtitlesTabFocusRequester = subtitlesFocusRequester
                        )
                    }
                }
            }
        }
    }
}
