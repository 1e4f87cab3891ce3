/*
 * Renders the subtitles category as a title above a lazy column with one CategoryItem per subtitle
 * track in tracksInfo. Selecting a row writes that row's position into the shared selectedSubtitle
 * state. Each row also carries a lambda that moves focus back to an earlier category, offering
 * speed only when speedList is non-empty.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.SpeedData

import by.a1.androidTv.R

@Composable
fun LazyItemScope.SubtitleItemsContent(
    tracksInfo: TracksInfo?,
    currentCategory: MutableState<Category>,
    lazyColumnModifier: Modifier,
    verticalArrangement: Arrangement.HorizontalOrVertical,
    speedList: List<SpeedData>,
    subtitlesFocusRequester: FocusRequester,
    selectedSubtitle: MutableIntState,
    videoFocusRequester: FocusRequester,
    audioFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester,
) {
    // If tracksInfo or its subtitle list is null, or the list is empty, nothing is emitted, so no
    // title appears without rows.
    tracksInfo?.subtitlesLanguages?.let { subtitles ->
        if (subtitles.isEmpty()) return
        Column {
            // The title's flag is true only while currentCategory equals SUBTITLES.
            CategoryTitle(
                R.string.subtitles,
                currentCategory.value == Category.SUBTITLES
            )
            LazyColumn(
                modifier = lazyColumnModifier,
                verticalArrangement = verticalArrangement
            ) {
                // Rows are keyed by subtitle id, so row state stays with its track when the list
                // changes, and a duplicate id makes LazyColumn throw.
                itemsIndexed(
                    items = subtitles,
                    key = { _, subtitle -> subtitle.id }
                ) { index, subtitle ->
                    // Moves focus to the previous category that has items
                    val previousCategoryFocus = remember(tracksInfo, speedList) {
                        {
                            // For example, with no audio languages and an empty speedList, only
                            // the video and subtitles requesters are offered.
                            val previousFocusRequester = getPreviousCategoryFocusRequester(
                                Category.SUBTITLES,
                                videoFocusRequester,
                                if (tracksInfo?.audioLanguages != null
                                    && tracksInfo.audioLanguages.isNotEmpty()
                                ) {
                                    audioFocusRequester
                                } else {
                                    null
                                },
                                subtitlesFocusRequester,
                                if (speedList.isEmpty()) null else speedFocusRequester
                            )
                            previousFocusRequester?.requestFocus()
                        }
                    }
                    // A click stores the row's index, not its id, so picking the third track
                    // stores 2. Only the first row gets subtitlesFocusRequester.
                    CategoryItem(
                        subtitle.name,
                        subtitle.isSelected,
                        { selectedSubtitle.intValue = index },
                        Category.SUBTITLES,
                        currentCategory,
                        if (index == 0) subtitlesFocusRequester else null,
                        previousCategoryFocus,
                        null,
                    )
                }
            }
        }
    }
}
