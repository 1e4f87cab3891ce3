/*
 * Draws the audio-language part of the player settings as one item of an outer lazy list, with a
 * category title over a scrollable list of language entries. The chosen entry's position is kept
 * in the caller's MutableIntState, and the active category in the shared currentCategory state.
 * Left and right navigation between categories goes through focus requesters that the caller also
 * gives to the other sections.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.booleanResource

import by.a1.androidTv.R

import by.a1.common.helpers.PlayerLanguageHelper

import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.SpeedData

/**
 * Audio category of the player settings: a title and the list of audio languages,
 * shown only when there are audio languages and the resource flag doesn't hide them.
 */
@Composable
internal fun LazyItemScope.AudioLanguageSection(
    tracksInfo: TracksInfo?,
    currentCategory: MutableState<Category>,
    lazyColumnModifier: Modifier,
    verticalArrangement: Arrangement.HorizontalOrVertical,
    speedList: List<SpeedData>,
    audioFocusRequester: FocusRequester,
    selectedAudio: MutableIntState,
    videoFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester
) {
    // A null tracksInfo draws nothing, so this item is empty until track data arrives.
    if (tracksInfo != null) {
        // The section is drawn only when there is at least one audio language and the resource
        // flag is false.
        if (tracksInfo.audioLanguages.isNotEmpty() && !booleanResource(R.bool.hide_subtitle_and_audio_language)) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title shows as available only while the shared category state is AUDIO.
                CategoryTitle(
                    titleRes = R.string.audio,
                    isAvailable = currentCategory.value == Category.AUDIO
                )
                LazyColumn(
                    modifier = lazyColumnModifier,
                    verticalArrangement = verticalArrangement
                ) {
                    // Keys must be unique in a LazyColumn, so each audio language's id must differ
                    // from the others. Stable keys let Compose keep each row's state when the list
                    // changes.
                    itemsIndexed(
                        items = tracksInfo.audioLanguages,
                        key = { _, item -> item.id },
                    ) { index, item ->
                        val text = PlayerLanguageHelper.getLanguageName(item)

                        // Selection is stored by position, not by id: tapping the third entry sets
                        // intValue to 2, so a reordered list keeps the same position highlighted.
                        // Only the first entry gets audioFocusRequester, so a jump from another
                        // category lands on index 0. Categories with empty lists are passed as
                        // null, which lets the helpers skip them. When a helper returns null,
                        // focus does not move.
                        CategoryItem(
                            text = text,
                            isSelected = selectedAudio.intValue == index,
                            onClick = { selectedAudio.intValue = index },
                            category = Category.AUDIO,
                            currentCategory = currentCategory,
                            focusRequester = if (index == 0) audioFocusRequester else null,
                            onPreviousClick = {
                                getPreviousCategoryFocusRequester(
                                    category = Category.AUDIO,
                                    videoFocusRequester = videoFocusRequester,
                                    audioFocusRequester = if (tracksInfo.audioLanguages.isEmpty()) null else audioFocusRequester,
                                    subtitlesFocusRequester = if (tracksInfo.subtitlesLanguages.isEmpty()) null else subtitlesFocusRequester,
                                    speedFocusRequester = if (speedList.isEmpty()) null else speedFocusRequester
                                )?.requestFocus()
                            },
                            onNextClick = {
                                getNextCategoryFocusRequester(
                                    category = Category.AUDIO,
                                    videoFocusRequester = videoFocusRequester,
                                    audioFocusRequester = if (tracksInfo.audioLanguages.isEmpty()) null else audioFocusRequester,
                                    subtitlesFocusRequester = if (tracksInfo.subtitlesLanguages.isEmpty()) null else subtitlesFocusRequester,
                                    speedFocusRequester = if (speedList.isEmpty()) null else speedFocusRequester
                                )?.requestFocus()
                            }
                        )
                    }
                }
            }
        }
    }
}
