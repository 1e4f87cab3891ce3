/*
 * Two event handlers for the EPG box in the TV menu. handleEpgItemClick plays the focused current
 * or catch-up program fullscreen and resets the menu states. handleCoordinatesChanged stores the
 * box's layout coordinates and sends them to the view model. It then reads the last D-pad
 * direction and may show the shift indicator on the opposite side.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// Plays a current or catch-up program fullscreen and collapses the menu.
private fun handleEpgItemClick(
    focusedItem: MutableState<ProgramEventItem?>,
    model: MainAndroidTvViewModel,
    menuUiState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    yourState2: MutableState<MenuTvChannelsState>,
    yourState3: MutableIntState,
    yourState4: MutableIntState,
    tvXState: State<TvXState>,
) {
    val item = focusedItem.value
    val isCurrent = item?.type == EventType.CURRENT
    val isCatchUp = item?.type == EventType.CATCHUP
    // A null item, or any type other than current or catch-up, leaves every state untouched.
    if (item != null && (isCurrent || isCatchUp)) {
        // The program is selected only if it differs from the selected one, so an already selected
        // program is not selected again.
        if (item.id != tvXState.value.selectedChannelEpgId) {
            model.sendTvXIntent(TvXIntent.SelectEpg(item.id, true))
        }
        // A current program sends focus back to the channel, and a catch-up program sends it back
        // to the EPG.
        if (isCurrent) {
            model.setLastFocus(LastFocusTarget.CHANNEL)
        } else {
            model.setLastFocus(LastFocusTarget.EPG)
        }
        // Playback is requested first, and then every menu state is collapsed and both int states
        // are reset to 0.
        model.sendTvXIntent(TvXIntent.PlayFullscreenCurrent(true))
        menuUiState.value = MenuUiState.HiddenTvX
        menuTvState.value = MenuTvState.Collapsed
        yourState2.value = MenuTvChannelsState.Collapsed
        yourState3.intValue = 0
        yourState4.intValue = 0
    }
}

// Remembers the EPG box coordinates and passes them on to the TvX state.
private fun handleCoordinatesChanged(
    coordinatesState: MutableState<LayoutCoordinates?>,
    model: MainAndroidTvViewModel,
    scope: CoroutineScope,
    controller: PlayerUiController,
    coordinates: LayoutCoordinates,
) {
    // Only attached coordinates are remembered, but the model gets them either way.
    if (coordinates.isAttached) {
        coordinatesState.value = coordinates
    }
    model.changeTvXState(epgBoxCoordinates = coordinates)
    scope.launch {
        // first() suspends until each flow emits a value, so this check runs without blocking the
        // layout callback.
        when (model.sharedLastDpad.first()) {
            // Moving right checks the left shift, and moving left checks the right shift. Any
            // other direction ends the coroutine without a change.
            Direction.Right -> {
                if (model.shouldLeftShift.first()) {
                    model.setShowLeftShift(true)
                }
            }

            Direction.Left -> {
                if (model.shouldRightShift.first()) {
                    model.setShowRightShift(true)
                }
            }

            else -> return@launch
        }
    }
}
