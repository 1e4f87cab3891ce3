/*
 * Passes the related-content visibility to the view model outside mini mode. When the content is
 * hidden, it also restores the selected season from relatedContentPlayableSeasonIndex.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun relatedContentEffect(
    isMiniPlayer: Boolean,
    showRelatedContent: MutableState<Boolean>,
    vm: PlayerViewModel,
    relatedContentPlayableSeasonIndex: State<Int>
) {
    // In mini mode, the view model is left untouched.
    if (!isMiniPlayer) {
        if (showRelatedContent.value) {
            vm.relatedContentVisibility(true)
        } else {
            vm.relatedContentVisibility(false)
            vm.changeSelectedSeasonIndex(relatedContentPlayableSeasonIndex.value)
        }
    }
}
