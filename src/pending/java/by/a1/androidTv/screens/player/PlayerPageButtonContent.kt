/*
 * Draws the player page's single action button as a composable called inside an
 * AnimatedVisibilityScope. The label depends on the kind of playback progress. A click records a
 * controls interaction, seeks either to live or to the beginning, and then moves focus up.
 */
package by.a1.androidTv.screens.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.Button

import com.talnemex.eventbasedplayer.state.PlayerProgress

class PlayerPageButtonContent(
    private val progress: PlayerProgress?,
    private val vm: PlayerViewModel,
    private val focusManager: FocusManager
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Timeshift gets the to-live label and Vod the from-the-beginning label, while null or any
        // other progress gives an empty label.
        val buttonText = when (progress) {
            is PlayerProgress.Timeshift -> stringResource(R.string.to_live)
            is PlayerProgress.Vod -> stringResource(R.string.watch_from_the_beginning)
            else -> ""
        }
        Button(
            text = buttonText,
            onClick = remember(vm, focusManager) {
                {
                    vm.onPlayerControlsInteraction()
                    vm.seekToLiveOrToTheBeginning()
                    focusManager.moveFocus(FocusDirection.Up)
                }
            },
            textVerticalPadding = 30.dp,
            textHorizontalPadding = 16.dp,
            forPlayer = false
        )
    }
}
