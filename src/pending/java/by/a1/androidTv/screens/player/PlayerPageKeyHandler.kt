/*
 * Turns media fast-forward and rewind key events into paired rewindContent calls: one with pressed
 * = true when a hold begins and one with pressed = false when it ends. The class is itself a
 * (KeyEvent) -> Boolean, so it can be passed straight to a key-event callback. Its constructor
 * fields hold everything rewindContent needs, and it forwards them unchanged. The only state it
 * changes is the two flags ffHeld and rwHeld: each is set on the first key-down and cleared after
 * the matching release call.
 */
package by.a1.androidTv.screens.player

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventItem

import com.talnemex.difflist.WithId
import com.talnemex.eventbasedplayer.state.RewindDirection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Constructor fields are forwarded by position to rewindContent, in the same order, on all four
 * calls, so adding or reordering a parameter means editing each call. ffHeld and rwHeld must be
 * state kept across events for the hold tracking to work.
 */
class PlayerPageKeyHandler(
    private val ffHeld: MutableState<Boolean>,
    private val vm: PlayerViewModel,
    private val relatedContentItems: List<WithId>,
    private val content: PlayableContent,
    private val contentIdentity: State<ContentIdentity>,
    private val scope: CoroutineScope,
    private val isTvX: Boolean,
    private val playerFocusRequest: FocusRequester,
    private val channelsList: MutableState<List<CardInfo>>,
    private val tvXState: State<TvXState>,
    private val epgNavJob: MutableState<Job?>,
    private val mainAndroidTvViewModel: MainAndroidTvViewModel,
    private val programEvents: MutableState<List<ProgramEventItem>>,
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val isMiniPlayer: Boolean,
    private val playerUiController: PlayerUiController,
    private val menuTvChannelsState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val rwHeld: MutableState<Boolean>
) : (KeyEvent) -> Boolean {

    // Rewinding starts on the first key-down of a held key and stops on its key-up.
    override fun invoke(keyEvent: KeyEvent): Boolean {

        // Decisions read the raw key code and action from the underlying Android event.
        val ne = keyEvent.nativeKeyEvent
        val code = ne.keyCode
        // Any action other than ACTION_DOWN, normally ACTION_UP, is treated as a release.
        val isDown = ne.action == AndroidKeyEvent.ACTION_DOWN

        return when (code) {

            AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                if (isDown) {
                    // Holding a key produces repeated ACTION_DOWN events. The flag lets only the
                    // first of them start forward rewinding, so a long press gives one start call
                    // instead of one call per repeat.
                    if (!ffHeld.value) {
                        ffHeld.value = true

                        rewindContent(
                            vm, relatedContentItems, content,
                            contentIdentity, scope, isTvX,
                            playerFocusRequest, channelsList,
                            tvXState, epgNavJob,
                            mainAndroidTvViewModel, programEvents, menuState, menuTvState, isMiniPlayer,
                            playerUiController, menuTvChannelsState, menuSubpagesState,
                            RewindDirection.FORWARD, pressed = true
                        )
                    }
                } else {
                    // A release is acted on only if its press was seen here; otherwise no stop
                    // call is made.
                    if (ffHeld.value) {
                        rewindContent(
                            vm, relatedContentItems, content,
                            contentIdentity, scope, isTvX,
                            playerFocusRequest, channelsList,
                            tvXState, epgNavJob, mainAndroidTvViewModel, programEvents,
                            menuState, menuTvState, isMiniPlayer, playerUiController, menuTvChannelsState,
                            menuSubpagesState, RewindDirection.FORWARD, pressed = false
                        )
                        // The flag is cleared after the stop call, so a further key-up before the
                        // next key-down does nothing.
                        ffHeld.value = false
                    }
                }
                // Fast-forward events are always reported as consumed, including ignored repeats
                // and stray releases.
                true
            }

            // Uses the same press and release pairing as fast-forward, tracked with its own rwHeld
            // flag and RewindDirection.BACKWARD, so each key's hold is tracked separately.
            AndroidKeyEvent.KEYCODE_MEDIA_REWIND -> {
                if (isDown) {
                    if (!rwHeld.value) {
                        rwHeld.value = true
                        rewindContent(
                            vm, relatedContentItems, content, contentIdentity, scope, isTvX,
                            playerFocusRequest, channelsList, tvXState, epgNavJob,
                            mainAndroidTvViewModel, programEvents, menuState, menuTvState, isMiniPlayer,
                            playerUiController, menuTvChannelsState, menuSubpagesState, RewindDirection.BACKWARD,
                            pressed = true
                        )
                    }
                } else {
                    if (rwHeld.value) {
                        rewindContent(
                            vm, relatedContentItems, content, contentIdentity, scope, isTvX,
                            playerFocusRequest, channelsList, tvXState, epgNavJob,
                            mainAndroidTvViewModel, programEvents, menuState, menuTvState, isMiniPlayer,
                            playerUiController, menuTvChannelsState, menuSubpagesState,
                            RewindDirection.BACKWARD, pressed = false
                        )
                        rwHeld.value = false
                    }
                }
                // Rewind events are always consumed too. Every other key code reaches the else
                // branch and returns false, leaving it unhandled here.
                true
            }

            else -> false
        }
    }
}
