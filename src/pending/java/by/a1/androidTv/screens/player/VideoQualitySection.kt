/*
 * Renders the video quality column of the player settings: a category title, then one selectable
 * row per bandwidth in the tracks info. The chosen quality is kept as a list position in the
 * shared selectedBandwidth state, which every row both reads and writes. Only the first row gets
 * the video focus requester. Each row also receives a callback that asks
 * getNextCategoryFocusRequester for another category's requester and requests focus on it.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.R
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.SpeedData

private class VideoQualitySection(
    private val currentCategory: MutableState<Category>,
    private val lazyColumnModifier: Modifier,
    private val verticalArrangement: Arrangement.HorizontalOrVertical,
    private val tracksInfo: TracksInfo,
    private val speedList: List<SpeedData>,
    private val videoFocusRequester: FocusRequester,
    private val selectedBandwidth: MutableIntState,
    private val audioFocusRequester: FocusRequester,
    private val subtitlesFocusRequester: FocusRequester,
    private val speedFocusRequester: FocusRequester
) {
    @Composable
    operator fun invoke() {
        Column {
            CategoryTitle(R.string.video_quality, currentCategory.value == Category.VIDEO_QUALITY)
            LazyColumn(
                modifier = lazyColumnModifier,
                verticalArrangement = verticalArrangement
            ) {
                // Name of the currently active quality, shown next to the auto option
                val autoQualityName = tracksInfo.bandwidths.firstOrNull { it.active }?.name
                // Rows are keyed by bitrate, so each bitrate may appear only once in the list,
                // because Compose rejects duplicate keys in a lazy list.
                itemsIndexed(
                    items = tracksInfo.bandwidths,
                    key = { _, track -> track.bitrate }
                ) { index, bandwidth ->
                    val itemName = buildString {
                        append(bandwidth.name)
                        // Only the auto entry gets a suffix, and only if some track is active: an
                        // auto row named "Auto" with active track "720p" shows "Auto (720p)". With
                        // no active track it shows just "Auto".
                        if (bandwidth.isAuto && autoQualityName != null) { 
                            append(" (")
                            append(autoQualityName)
                            append(")")
                        }
                    }
                    // The selected state compares the stored value with this row's index, and
                    // clicking writes that same index, so the selection follows list position, not
                    // bitrate.
                    CategoryItem(
                        itemName,
                        selectedBandwidth.intValue == index,
                        { selectedBandwidth.intValue = index },
                        Category.VIDEO_QUALITY,
                        currentCategory,
                        if (index == 0) videoFocusRequester else null,
                        null,
                        {
                            // A category with an empty list passes null instead of its requester,
                            // so the helper can skip it. If the helper returns null, no focus is
                            // requested.
                            getNextCategoryFocusRequester(
                                Category.VIDEO_QUALITY,
                                videoFocusRequester,
                                audioFocusRequester.takeIf {
                                    tracksInfo.audioLanguages.isNotEmpty()
                                },
                                subtitlesFocusRequester.takeIf {
                                    tracksInfo.subtitlesLanguages.isNotEmpty()
                                },
                                speedFocusRequester.takeIf {
                                    speedList.isNotEmpty()
                                }
                            )?.requestFocus()
                        },
                        index,
                        true
                    )
                }
            }
        }
    }
}
