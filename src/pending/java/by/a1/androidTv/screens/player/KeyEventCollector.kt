/*
 * Listens to the activity's key-event stream and turns remote-control keys into player actions
 * through the callbacks passed in. Media next, previous, rewind and fast-forward work for any
 * content. Channel up/down and digit keys act only for channels whose watch state is ready or
 * still loading. Digits from the top row or the numpad are sent as numbers 0–9 to
 * ChannelHelper.channelNumberInputEvent. The function suspends for as long as the key-event flow
 * is collected.
 */
package by.a1.androidTv.screens.player

import android.view.KeyEvent
import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.androidTv.screens.main.MainActivity
import by.a1.common.content.accessability.WatchAvailabilityState
import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectKeyEvents(
    activity: MainActivity,
    viewModel: PlayerViewModel,
    rewindContent: (RewindDirection, Boolean) -> Unit,
    contentUpPress: () -> Unit,
    contentDownPress: () -> Unit,
    isChannel: Boolean,
    watchAvailabilityState: WatchAvailabilityState,
) {
    // Digit keys let a channel number be typed; like channel up/down, they act only on key down.
    val supportedChannelsEvents = listOf(
        KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN,
        KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2,
        KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
        KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
        KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_NUMPAD_1,
        KeyEvent.KEYCODE_NUMPAD_2, KeyEvent.KEYCODE_NUMPAD_3, KeyEvent.KEYCODE_NUMPAD_4,
        KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.KEYCODE_NUMPAD_6, KeyEvent.KEYCODE_NUMPAD_7,
        KeyEvent.KEYCODE_NUMPAD_8, KeyEvent.KEYCODE_NUMPAD_9, KeyEvent.KEYCODE_NUMPAD_0
    )

    // Media keys are handled for any content; rewind keys on both key down and key up.
    val rewindEvents = listOf(
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS
    )

    // collectLatest cancels any handling still running when a newer event arrives; each event
    // splits into key code and action.
    activity.viewModel.keyEvents.collectLatest {
        val (keyCode, keyAction) = it
        if (rewindEvents.contains(keyCode)){
            when (keyCode){
                KeyEvent.KEYCODE_MEDIA_NEXT -> if (keyAction == KeyEvent.ACTION_DOWN) contentUpPress()
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> if (keyAction == KeyEvent.ACTION_DOWN) contentDownPress()
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    viewModel.setPlayerControlsVisibility(true)
                    // Passes true while the key is held down and false for any other action, such
                    // as key up, so rewinding can start and stop.
                    rewindContent(RewindDirection.BACKWARD, keyAction == KeyEvent.ACTION_DOWN)
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    viewModel.setPlayerControlsVisibility(true)
                    rewindContent(RewindDirection.FORWARD, keyAction == KeyEvent.ACTION_DOWN)
                }
            }
        }
        // isChannel and watchAvailabilityState keep the values given when collection started and
        // are not re-read for each event.
        if (supportedChannelsEvents.contains(keyCode) && isChannel && keyAction == KeyEvent.ACTION_DOWN){
            if (watchAvailabilityState is WatchAvailabilityState.ReadyToWatch
                || watchAvailabilityState is WatchAvailabilityState.Loading){
                when (keyCode){
                    KeyEvent.KEYCODE_CHANNEL_UP -> contentUpPress()
                    KeyEvent.KEYCODE_CHANNEL_DOWN -> contentDownPress()
                    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 ->{
                        // Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the
                        // digit: KEYCODE_7 yields 7.
                        ChannelHelper.channelNumberInputEvent.tryEmit(keyCode - KeyEvent.KEYCODE_0)
                    }
                    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 ->{
                        ChannelHelper.channelNumberInputEvent.tryEmit(keyCode - KeyEvent.KEYCODE_NUMPAD_0)
                    }
                }
            }
        }
    }
}
