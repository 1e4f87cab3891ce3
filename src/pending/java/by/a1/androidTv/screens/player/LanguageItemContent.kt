/*
 * Renders one subtitle-language row of a lazy list by handing CategoryItem its label, selection
 * flag, click action and focus wiring. Selection is read from and written to one shared
 * MutableIntState, so the row whose index equals that value shows as selected. The actions that
 * move focus to the previous or next category are built from the four focus requesters, the track
 * info and the speed list.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import by.a1.common.helpers.PlayerLanguageHelper

import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.SpeedData

class LanguageItemContent(
    private val items: List<PlayerLanguage>,
    private val subtitlesFocusRequester: FocusRequester,
    private val currentCategory: MutableState<Category>,
    private val tracksInfo: TracksInfo,
    private val speedList: List<SpeedData>,
    private val selectedSubtitle: MutableIntState,
    private val videoFocusRequester: FocusRequester,
    private val audioFocusRequester: FocusRequester,
    private val speedFocusRequester: FocusRequester,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val item = items[index]
            CategoryItem(
                PlayerLanguageHelper.getLanguageName(item),
                selectedSubtitle.intValue == index,
                remember(index) { SubtitleSelectAction(index, selectedSubtitle) },
                Category.SUBTITLES,
                currentCategory,
                subtitlesFocusRequester.takeIf { index == 0 },
                remember(tracksInfo, speedList) {
                    PreviousCategoryFocusAction(
                        videoFocusRequester = videoFocusRequester,
                        audioFocusRequester = audioFocusRequester,
                        subtitlesFocusRequester = subtitlesFocusRequester,
                        speedFocusRequester = speedFocusRequester,
                        tracksInfo = tracksInfo,
                        speedList = speedList,
                    )
                },
                remember(tracksInfo, speedList) {
                    NextCategoryFocusAction(
                        videoFocusRequester = videoFocusRequester,
                        audioFocusRequester = audioFocusRequester,
                        subtitlesFocusRequester = subtitlesFocusRequester,
                        speedFocusRequester = speedFocusRequester,
                        tracksInfo = tracksInfo,
                        speedList = speedList,
                    )
                },
            )
        }
    }
}
