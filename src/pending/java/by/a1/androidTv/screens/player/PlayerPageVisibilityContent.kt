/*
 * Draws the player's bottom control bar and the progress overlay beside it, using screen state and
 * callbacks passed into the constructor. Invoke fades the whole bar out while related content is
 * shown and reports D-pad presses inside it to the player view model. The bar stacks a progress
 * line with play and seek on top of a toolbar. Each toolbar action is a remembered lambda that
 * becomes null when its condition fails. Actions mostly just set shared MutableState flags
 * (showRelatedContent, showEpg, showEvent, showSettings), so other code reading those flags does
 * the actual navigation.
 */
package by.a1.androidTv.screens.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.main.PlayerUiController
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.api.UserInfo
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.player.states.PlayerControllerState

import com.talnemex.difflist.WithId
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

//класс, содержащий всю логику отображения нижней плашки
internal class PlayerPageVisibilityContent(
    private val showRelatedContent: MutableState<Boolean>,
    private val playback: PlaybackState?,
    private val vm: PlayerViewModel,
    private val isMiniPlayer: Boolean,
    private val playbackState: PlayerControllerState.Playback?,
    private val controlsFocusRequester: FocusRequester,
    private val relatedContentItems: List<WithId>?,
    private val content: PlayableContent?,
    private val contentIdentity: State<ContentIdentity>,
    private val tvXState: State<TvXState>,
    private val scope: CoroutineScope,
    private val mainAndroidTvViewModel: MainAndroidTvViewModel,
    private val isTvX: Boolean,
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val playerUiController: PlayerUiController,
    private val menuTvChannelsState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val gradientColor: List<Color>,
    private val shape: RoundedCornerShape,
    private val showControls: State<Boolean>,
    private val showEpg: MutableState<Boolean>,
    private val showEvent: MutableState<String?>,
    private val showSettings: MutableState<Boolean>,
    private val pip: PictureInPictureHelper?,
    private val controlsIconsFocusRequester: FocusRequester,
    private val recommendationSeriesItems: List<CardItem>?,
    private val playerFocusRequest: FocusRequester,
    private val channelsList: MutableState<List<CardInfo>>,
    private val epgNavJob: MutableState<Job?>,
    private val programEvents: MutableState<List<ProgramEventItem>>,
    private val playerOverlayState: State<PlayerOverlayScreenState>,
    private val focusManager: FocusManager
) {
    // Renders the bar; it must run inside composition, and every value it reads comes from
    // constructor fields, so a recomposition with new screen state needs a new instance.
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope
    ) {
        // Target alpha is 0 while related content is shown and 1 otherwise, and the soft spring
        // (stiffness 50) makes the bar fade slowly. Alpha only hides the drawing: the Box stays
        // composed and keeps its focusable modifier at alpha 0.
        val animatedAlpha by animateFloatAsState(
            targetValue = if (showRelatedContent.value) 0f else 1f,
            animationSpec = spring(
                stiffness = 50f // замедленная анимация
            ),
            finishedListener = null,
            label = ""
        )

        // Shared base modifier for the outer Box, so the fade covers the progress line, toolbar
        // and overlay together.
        val alphaModifier = Modifier.wrapContentSize().alpha(animatedAlpha)
        // Returns true only for live playback without timeshift, and then skips interaction
        // reporting; every other progress, including null, reports interaction and returns false.
        // Remember keys on playback and vm so a new progress type rebuilds the handler.
        val onDpadRightClicked = remember(playback, vm) {
            {
                if (playback?.progress is PlayerProgress.LiveWithoutTimeShift) {
                    true
                } else {
                    vm.onPlayerControlsInteraction()
                    false
                }
            }
        }
        // Left, up and down all report interaction and return false, so unlike right they never
        // vary by progress type.
        val onDpadLeftClicked = remember(vm) {
            {
                vm.onPlayerControlsInteraction()
                false
            }
        }
        val onDpadUpClicked = remember(vm) {
            {
                vm.onPlayerControlsInteraction()
                false
            }
        }
        val onDpadDownClicked = remember(vm) {
            {
                vm.onPlayerControlsInteraction()
                false
            }
        }

        //весь контент нижней плашки находится в одном Box
        Box(modifier = alphaModifier.onKeyEvent(
            onDpadRightClicked, onDpadLeftClicked, onDpadUpClicked, onDpadDownClicked)
            .focusable()
        ){
            // Copied into a local val so both branches and the overlay test use one snapshot, and
            // so the Timeshift and Vod smart casts in the overlay condition compile.
            val progress = playback?.progress
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = 11.dp)
                    .align(Alignment.BottomStart),

                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // Pairs the current live programme with the list of timeshift events. When either
                // contentWithAvailability or playableContentInfo is null, the pair falls back to
                // null and an empty list, so archiveEvent is never null.
                val contentWithAvailability = playbackState?.contentWithAvailability
                //currentProgramme текущая передача, при проигрывании эфира, на котором нужно обновлять информацию
                val (currentProgramme, archiveEvent) = contentWithAvailability?.playableContentInfo?.let {
                    it.liveEvent to it.timeshiftEvents
                } ?: (null to emptyList())

                // Uses the interactive progress line when progress exists and is not
                // live-without-timeshift, or is live-without-timeshift but has a current
                // programme. For example, Vod or Timeshift goes here. Live-without-timeshift with
                // a programme also goes here, while live-without-timeshift with no programme, or
                // null progress, goes to the else branch.
                if (progress != null && (progress !is PlayerProgress.LiveWithoutTimeShift || currentProgramme != null)) {
                    // The non-null assertion assumes playbackState is set whenever progress is; a
                    // null here throws.
                    val paused = playbackState!!.playback.paused
                    // Forwards each seek press (direction plus long-press flag) to rewindContent
                    // together with the screen and menu state. Remember rebuilds the lambda when
                    // any listed key changes.
                    val onSeekClicked = remember(
                        vm,
                        relatedContentItems,
                        content,
                        contentIdentity,
                        tvXState,
                        scope,
                        mainAndroidTvViewModel,
                        isTvX,
                        menuState,
                        menuTvState,
                        isMiniPlayer,
                        playerUiController,
                        menuTvChannelsState,
                        menuSubpagesState,
                    ) {
                        { direction: RewindDirection, longpress: Boolean ->
                            rewindContent(
                                vm,
                                relatedContentItems,
                                content,
                                contentIdentity,
                                scope,
                                isTvX,
                                playerFocusRequest,
                                channelsList,
                                tvXState,
                                epgNavJob,
                                mainAndroidTvViewModel,
                                programEvents,
                                menuState,
                                menuTvState,
                                isMiniPlayer,
                                playerUiController,
                                menuTvChannelsState,
                                menuSubpagesState,
                                direction,
                                longpress
                            )
                        }
                    }
                    // Reads paused at click time from the captured playbackState, calls play or
                    // pause accordingly, then reports interaction. Keying on playbackState swaps
                    // the lambda when a new playback state arrives.
                    val onPlayClicked = remember(playbackState, vm) {
                        {
                            if (playbackState!!.playback.paused) {
                                vm.play()
                            } else {
                                vm.pause()
                            }
                            vm.onPlayerControlsInteraction()
                        }
                    }
                    ProgressLineWithPlay(
                        controlsFocusRequester = controlsFocusRequester,
                        progress = progress, currentProgramme, archiveEvent,
                        onSeekClicked = onSeekClicked, paused = paused,
                        gradientColor = gradientColor, mainShape = shape,
                        onPlayClicked = onPlayClicked
                    )
                    //показывать ли плашку плеера, или нет
                    LaunchedEffect(showControls.value, playback?.progress != null) {
                        // Keyed on whether progress exists rather than on progress itself, so
                        // position ticks don't restart the effect; it restarts and cancels the
                        // previous run only when showControls flips or progress appears or
                        // disappears.
                        playerControlsEffect(
                            playback = playback,
                            progress = progress,
                            controlsFocusRequester = controlsFocusRequester,
                            controlsIconsFocusRequester = controlsIconsFocusRequester,
                            isMiniPlayer = isMiniPlayer,
                            playerFocusRequest = playerFocusRequest,
                            showControls
                        )
                    }
                } else {
                    // Reached with null progress, or with live-without-timeshift that has no
                    // current programme. Only the second case draws a progress line, and that line
                    // has no-op callbacks, so it shows position but can't be played, paused or
                    // seeked.
                    val liveBeginTv = progress as? PlayerProgress.LiveWithoutTimeShift
                    if (liveBeginTv != null) {
                        val paused = playbackState!!.playback.paused
                        // Key-less remember keeps one constant no-op lambda across recompositions.
                        val onPlayClicked = remember { {} }
                        val onSeekClicked = remember { { _: RewindDirection, _: Boolean -> } }
                        ProgressLineWithPlay(
                            controlsFocusRequester = controlsFocusRequester,
                            progress = liveBeginTv, currentProgramme, archiveEvent,
                            onSeekClicked = onSeekClicked, paused = paused,
                            gradientColor = gradientColor, mainShape = shape,
                            onPlayClicked = onPlayClicked
                        )
                    }
                    //показывать ли плашку плеера, или нет
                    LaunchedEffect(showControls.value, playback?.progress != null) {
                        // Runs for both else cases, including null progress, and only gets the
                        // toolbar focus requester, unlike the effect in the interactive branch.
                        progressVisibilityEffect(controlsIconsFocusRequester, showControls)
                    }
                }

                Spacer(modifier = Modifier.size(4.dp))

                // Null when there is no contentWithAvailability; the favourite toggle below uses
                // that to tell "unknown" apart from false.
                val isFavorite = contentWithAvailability?.isFavorite
                // Prefers the live programme's id. Without one, the content id is used only when
                // the identity type is PROGRAM_EVENTS; otherwise the key is null. For example, a
                // channel with a liveEvent uses that event's id.
                val epgKey = contentWithAvailability?.playableContentInfo?.liveEvent?.id
                    ?: contentIdentity.value.let {
                        if (it.type == ContentType.PROGRAM_EVENTS) it.id else null
                    }

                // Kept only when epgKey is non-null and the identity is a channel, because the let
                // yields null for a missing key and null == true is false. The toolbar call also
                // drops it for TvX.
                val epgClick = remember(showEpg) { { showEpg.value = true } }
                    .takeIf { epgKey?.let { contentIdentity.value.isChannel } == true }

                // Sets showRelatedContent, which drives the fade above, and hides the controls.
                // Kept only with non-null progress and at least one non-empty list among related
                // items and series recommendations. It is wired to the toolbar's settings slot and
                // dropped for TvX.
                val relatedContent = remember(vm) { { showRelatedContent.value = true; vm.setPlayerControlsVisibility(false) } }
                    .takeIf {
                        progress != null
                    }?.takeUnless {
                        relatedContentItems.isNullOrEmpty() && recommendationSeriesItems.isNullOrEmpty()
                    }

                // Opens the timeshift event whose name equals the content title, falling back to
                // epgKey. For example, with no matching title the live event id is written to
                // showEvent. The action exists only when epgKey is non-null.
                val mediaEvents = remember(showEvent, archiveEvent, content, epgKey) {
                    {
                        showEvent.value = archiveEvent.firstOrNull { it.name == content?.title }?.id ?: epgKey
                    }
                }.takeIf { epgKey != null }
                // Does nothing unless the user is authorized. isFavorite null or false requests
                // add (true), and true requests removal (false).
                val toggleFavorites = remember(vm, isFavorite) {
                    {
                        if (UserInfo.isAuthorized()) {
                            vm.onPlayerControlsInteraction()
                            vm.addOrRemoveFavorites(!(isFavorite == true))
                        }
                    }
                }.takeIf {
                    // Requires the show_favorite_button resource flag. The button also shows for
                    // unauthorized users, where a press does nothing, and for authorized users
                    // only once isFavorite is known.
                    booleanResource(R.bool.show_favorite_button) &&
                        (!UserInfo.isAuthorized() || isFavorite != null)
                }

                // Sets showSettings and is offered only when the playback reports tracksInfo.
                val showChannel = remember(showSettings) { { showSettings.value = true } }
                    .takeIf { playback?.tracksInfo != null }

                // Present only when a picture-in-picture helper exists. A press acts only with a
                // valid video size: it hides the controls first, then enters picture-in-picture
                // with that size; a missing or invalid size makes the press a no-op.
                val pictureInPicture = remember<() -> Unit>(playback, vm, pip) {
                    {
                        playback?.videoSize?.takeIf(Size::isValid)
                            ?.let {
                                vm.setPlayerControlsVisibility(false)
                                pip?.enterPictureInPictureMode(it)
                            }
                    }
                }.takeIf { pip != null }
                // Offered only while the overlay state reports a next scale type; a press reports
                // interaction and moves to that scale.
                val onScaleClicked = remember(vm) {
                    {
                        vm.onPlayerControlsInteraction()
                        vm.switchToNextScale()
                    }
                }.takeIf {
                    playerOverlayState.value.scaleState?.nextScaleType != null
                }
                // Never null, unlike the other actions. Because && binds tighter than ||, it opens
                // related content either when controls are shown, related content is hidden,
                // progress exists and this is not TvX, or whenever series recommendations are
                // non-empty. For example, TvX with recommendations returns true. The flags are
                // read at call time, and the boolean is returned to the caller.
                val epScreen = remember(showControls, progress, isTvX, recommendationSeriesItems, vm) {
                    {
                        if (showControls.value && !showRelatedContent.value && progress != null && !isTvX ||
                            !recommendationSeriesItems.isNullOrEmpty()
                        ) {
                            showRelatedContent.value = true
                            vm.setPlayerControlsVisibility(false)
                            true
                        } else {
                            false
                        }
                    }
                }
                // TvX drops both the EPG and the related-content actions here, on top of their own
                // conditions; the other actions pass through as computed.
                PlayersToolbar(
                    isFavorites = isFavorite,
                    controlsIconsFocusRequester = controlsIconsFocusRequester,
                    onEpgClick = epgClick.takeIf { !isTvX },
                    onMediaEvents = mediaEvents,
                    onFavoritesToggle = toggleFavorites,
                    onShowChannel = showChannel,
                    onShowSettings = relatedContent.takeIf { !isTvX },
                    onPictureInPicture = pictureInPicture,
                    onScaleClicked = onScaleClicked,
                    onOpenLinkScreen = epScreen,
                    contentColor = gradientColor,
                    mainShape = shape,
                    contentIdentity = contentIdentity.value
                )
            }
            // Anchors the overlay to the vertical centre of the Box's end edge, separate from the
            // bottom-aligned column.
            val overlayAlignModifier = Modifier.align(Alignment.CenterEnd)
            // Inset from the top, end and bottom edges so it sits clear of the screen edge and the
            // bottom bar.
            val overlayModifier = overlayAlignModifier.padding(top = 10.dp, end = 84.dp, bottom = 36.dp).wrapContentSize()
            // Never shown in the mini player. Otherwise it reads (timeshift offset above 20000)
            // or (VOD with a position past 0). For example, an offset of 20000 hides the overlay
            // and 20001 shows it.
            androidx.compose.animation.AnimatedVisibility(
                visible = !isMiniPlayer && (progress is PlayerProgress.Timeshift && progress.offset > 20000 ||
                    progress is PlayerProgress.Vod && progress.positionMs > 0),
                modifier = overlayModifier,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Receives the same progress snapshot the visibility condition tested, plus the
                // focus manager.
                PlayerProgressOverlay(progress, vm, focusManager)
            }
        } //Box
    } // invoke
}
