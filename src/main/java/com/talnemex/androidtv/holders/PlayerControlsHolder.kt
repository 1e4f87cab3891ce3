/*
 * Drives a TV player's controls overlay by switching it between a fixed group of ConstraintSet
 * layouts, each showing a different mix of content label, playback controls, track options,
 * related content and a blocking overlay. updatePlayerControls records the latest screen state,
 * fills the child holders and picks a layout from the state's controls mode or state type. Focus
 * moves inside the overlay swap between each normal layout and its related-focused variant.
 * Assigning currentConstraint animates the change, gates focus into the related list and can move
 * focus to the blocking UI. Key events go to the presenter or to content switching, which is
 * allowed only when controls are hidden or the key ignores them, and not during VOD playback
 * unless the state is Loading.
 */
package com.talnemex.androidtv.holders

import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.Router

/**
 * The presenter is read through a function at every use, so each call site skips its call when
 * that function returns null.
 */
class PlayerControlsHolder(
    private val rootView: View,
    private val presenter: () -> PlayerScreen.Presenter?,
    pictureInPictureModeHelper: PictureInPictureModeHelper?,
    transitionHelper: EnterTransitionHelper,
    router: Router,
) {
    private val controlsOverlay: ExtendedConstraintLayout = rootView.findViewById(R.id.controlsOverlay)
    /**
     * The click lambda reads contentLabelHolder, which is declared further down; this works
     * because the lambda runs only on a click, after construction has finished.
     */
    private val playbackControls = PlayerPlaybackControlsHolder(
        rootView = rootView.findViewById(R.id.playbackControls),
        presenter = presenter,
        onContentInfoClick = {
            val routerWithTransitions = router.withSharedElementTransitions(listOf(contentLabelHolder.logo))
            presenter()?.goToContentInfo(routerWithTransitions)
        },
        pictureInPictureModeHelper = pictureInPictureModeHelper
    )
    private val optionsControls = PlayerTrackSelectionControlsHolder(
        list = rootView.findViewById(R.id.options),
        presenter = presenter
    )
    private val relatedContent = PlayerRelatedContentHolder(
        rootView.findViewById(R.id.relatedContent),
        presenter, router
    )
    private val contentLabelHolder = PlayerContentLabelHolder(
        rootView = rootView.findViewById(R.id.contentLabel),
        transitionHelper = transitionHelper,
    )
    /**
     * Property initializers run in declaration order, so this holder must stay below
     * contentLabelHolder, whose poster and logo views it receives.
     */
    private val blockingUiHolder = PlayerBlockingUiHolder(
        rootView = rootView.findViewById(R.id.blockingOverlay),
        presenter = presenter,
        router = router,
        poster = contentLabelHolder.poster,
        logo = contentLabelHolder.logo
    )
    private val channelNumberInputToSwitch: TextView =
        rootView.findViewById(R.id.channelNumberInputToSwitch)
    private val timedText: TextView = rootView.findViewById(R.id.timedText)
    private val relatedContentTitle: TextView = rootView.findViewById(R.id.relatedContentTitle)
    private val relatedContentContainer: LinearLayout =
        rootView.findViewById(R.id.relatedContentContainer)

    /**
     * Every layout clones controlsOverlay as it is at construction, so the inflated XML state is
     * the base for all of them; this one also hides the content label.
     */
    private val constraintNone = ConstraintSet().apply {
        clone(controlsOverlay)
        setVisibility(R.id.contentLabel, View.GONE)
    }
    /**
     * The unmodified clone, used as the starting value of currentConstraint.
     */
    private val constraintContentLabel = ConstraintSet().apply {
        clone(controlsOverlay)
    }
    /**
     * Anchoring timedText to the top of playbackControls lifts the timed text above the controls
     * while they are shown.
     */
    private val constraintPlayback = ConstraintSet().apply {
        clone(controlsOverlay)
        setVisibility(R.id.playbackControls, View.VISIBLE)
        setVisibility(R.id.controlsShadow, View.VISIBLE)
        setVisibility(R.id.relatedContentContainer, View.VISIBLE)
        connect(R.id.timedText, ConstraintSet.BOTTOM, R.id.playbackControls, ConstraintSet.TOP)
    }
    /**
     * Pins the related row to the parent's bottom and stacks the playback controls directly on top
     * of it, hiding the content label.
     */
    private val constraintPlaybackRelatedFocused = ConstraintSet().apply {
        clone(constraintPlayback)
        clear(R.id.playbackControls, ConstraintSet.TOP)
        connect(R.id.playbackControls, ConstraintSet.BOTTOM, R.id.relatedContentContainer, ConstraintSet.TOP)
        clear(R.id.relatedContentContainer, ConstraintSet.TOP)
        connect(R.id.relatedContentContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        setVisibility(R.id.contentLabel, View.GONE)
    }
    /**
     * Shows only the options list and the shadow behind it.
     */
    private val constraintOptions = ConstraintSet().apply {
        clone(controlsOverlay)
        setVisibility(R.id.options, View.VISIBLE)
        setVisibility(R.id.controlsShadow, View.VISIBLE)
    }
    /**
     * Shows the blocking overlay, shadow and related row together.
     */
    private val constraintBlockin = ConstraintSet().apply {
        clone(controlsOverlay)
        setVisibility(R.id.controlsShadow, View.VISIBLE)
        setVisibility(R.id.relatedContentContainer, View.VISIBLE)
        setVisibility(R.id.blockingOverlay, View.VISIBLE)
    }

    /**
     * Applies the same bottom pinning of the related row as the playback variant, on top of the
     * blocking layout.
     */
    private val constraintBlockinRelatedFocused = ConstraintSet().apply {
        clone(constraintBlockin)
        connect(R.id.relatedContentContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        clear(R.id.relatedContentContainer, ConstraintSet.TOP)
        setVisibility(R.id.contentLabel, View.GONE)
    }

    /**
     * Layouts with a visible related row; beforeConstraintChanged lets focus into the related list
     * only for these.
     */
    private val constraintsSetsWithRelatedContent = setOf(
        constraintPlayback,
        constraintPlaybackRelatedFocused,
        constraintBlockin,
        constraintBlockinRelatedFocused
    )

    /**
     * Layouts in which controls count as hidden, so global keys may switch content.
     */
    private val constraintSetnsWithHiddenControls = setOf(
        constraintNone,
        constraintContentLabel
    )

    /**
     * Each panel slides in from the edge it sits on, the shadow and blocking overlay fade, and
     * ChangeBounds animates views whose position differs between a layout and its related-focused
     * variant.
     */
    private val constraintTransition = TransitionSet().apply {
        addTransition(
            Slide(Gravity.BOTTOM).addTarget(R.id.playbackControls).addTarget(R.id.relatedContentContainer)
        )
        addTransition(
            Slide(Gravity.END).addTarget(R.id.options)
        )
        addTransition(
            Slide(Gravity.TOP).addTarget(R.id.contentLabel)
        )
        addTransition(
            Fade().addTarget(R.id.controlsShadow).addTarget(R.id.blockingOverlay)
        )
        addTransition(
            ChangeBounds().addTarget(R.id.playbackControls).addTarget(R.id.relatedContentContainer)
                .addTarget(R.id.blockingOverlay).addTarget(R.id.timedText).addTarget(R.id.channelNumberInputToSwitch)
        )
    }
    /**
     * Null until the first updatePlayerControls call; canSwitchContentByGlobalKey decides from it.
     */
    private var lastState: PlayerScreen.State? = null
    /**
     * The setter acts only on a change. The list's focusability is set first so it matches the
     * layout being applied, the delayed transition starts before applyTo so it can capture the old
     * positions, and focus moves only after the new layout is in place.
     */
    private var currentConstraint: ConstraintSet = constraintContentLabel
        set(value) {
            if (field != value) {
                field = value
                beforeConstraintChanged(value)
                if (!forceHideControls) {
                    TransitionManager.beginDelayedTransition(controlsOverlay, constraintTransition)
                }
                value.applyTo(controlsOverlay)
                onConstraintSetChanged(value)
            }
        }

    /**
     * Setting true switches straight to constraintNone; setting false restores nothing, and the
     * next updatePlayerControls call picks the layout again.
     */
    var forceHideControls = false
        set(value) {
            if (field != value) {
                field = value
                // The field is already true here, so the currentConstraint setter skips the
                // animation and the controls vanish at once.
                if (value) currentConstraint = constraintNone
            }
        }

    /**
     * Child focus requests in the overlay drive the related-focused swaps. Key events on the
     * blocking UI go to switchContent, and returning false leaves each event unconsumed for
     * further handling.
     */
    init {
        controlsOverlay.setOnRequestChildFocusListener(object : ExtendedConstraintLayout.OnRequestChildFocusListener {
            override fun onRequestChildFocus(child: View, focused: View?) {
                this@PlayerControlsHolder.onRequestChildFocus(child)
            }
        })
        blockingUiHolder.rootView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                switchContent(event)
                return false
            }
        })
    }

    /**
     * Example: in constraintPlayback, focus moving to relatedContentContainer selects
     * constraintPlaybackRelatedFocused, and focus returning to the playback controls' root selects
     * constraintPlayback again. Any other combination leaves the layout unchanged.
     */
    private fun onRequestChildFocus(child: View) {
        val nextConstraint = when {
            forceHideControls -> constraintNone
            currentConstraint == constraintPlayback && child == relatedContentContainer -> constraintPlaybackRelatedFocused
            currentConstraint == constraintBlockin && child == relatedContentContainer -> constraintBlockinRelatedFocused
            currentConstraint == constraintPlaybackRelatedFocused && child == playbackControls.rootView -> constraintPlayback
            currentConstraint == constraintBlockinRelatedFocused && child == blockingUiHolder.rootView -> constraintBlockin
            else -> null
        }
        if (nextConstraint != null) {
            currentConstraint = nextConstraint
        }
    }

    /**
     * Only entering constraintBlockin moves focus to the blocking UI; entering other layouts
     * leaves focus where it is.
     */
    private fun onConstraintSetChanged(currentSet: ConstraintSet) {
        when (currentSet) {
            constraintBlockin -> blockingUiHolder.requestFocus()
        }
    }

    /**
     * Blocking descendants keeps D-pad focus out of the related list whenever the layout does not
     * show it.
     */
    private fun beforeConstraintChanged(to: ConstraintSet) {
        relatedContent.list.descendantFocusability = when {
            to in constraintsSetsWithRelatedContent -> ViewGroup.FOCUS_AFTER_DESCENDANTS
            else -> ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * Releasing rewind or fast forward ends the hold started by the matching onKeyDown call.
     */
    fun onKeyUp(event: KeyEvent?) {
        when (event?.keyCode) {
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                playbackControls.releaseRewind()
            }
        }
    }

    /**
     * Returns true only for channel and page keys, which are always consumed; every other key
     * returns false so the caller can still process it. Channel and page keys pass ignoreControls,
     * so they switch content even while controls are visible.
     */
    fun onKeyDown(event: KeyEvent?): Boolean {
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> presenter()?.onUpPressed()
            KeyEvent.KEYCODE_DPAD_DOWN -> presenter()?.onDownPressed()
            KeyEvent.KEYCODE_MEDIA_REWIND -> playbackControls.rewindLeft()
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> playbackControls.rewindRight()
            KeyEvent.KEYCODE_DPAD_CENTER -> presenter()?.showOrTickleControls()
            in channelUpDownActions, in pageUpDownActions -> {
                switchContentIfAllowed(event, ignoreControls = true)
                return true
            }
            in leftRightActions -> {
                // event cannot be null here because its key code matched; with Ctrl held, right
                // passes true to changeVolume and left passes false.
                if (event!!.isCtrlPressed) {
                    presenter()?.changeVolume(event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                } else {
                    switchContentIfAllowed(event)
                }
            }
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> switchContentIfAllowed(event)
        }
        return false
    }

    /**
     * When switching is refused, D-pad and media keys show or refresh the controls instead, while
     * channel and page keys do nothing.
     */
    private fun switchContentIfAllowed(event: KeyEvent?, ignoreControls: Boolean = false) {
        if (canSwitchContentByGlobalKey(ignoreControls)) {
            switchContent(event)
        } else if (!ignoreControls) {
            presenter()?.showOrTickleControls()
        }
    }

    /**
     * Example: live PlayingContent in constraintContentLabel gives controlsHidden true and isVod
     * false, so switching is allowed; in constraintPlayback it is refused unless ignoreControls is
     * set. VOD progress refuses both cases, Loading always allows, and other states refuse.
     */
    private fun canSwitchContentByGlobalKey(ignoreControls: Boolean): Boolean {
        val state = lastState
        val playingContent = state as? PlayerScreen.State.PlayingContent
        val controlsHidden = playingContent != null && currentConstraint in constraintSetnsWithHiddenControls
        val isVod = playingContent?.playbackState?.progress is PlayerProgress.Vod
        val canSwitch = ((controlsHidden || ignoreControls) && !isVod) || state is PlayerScreen.State.Loading
        return canSwitch
    }

    /**
     * Only ACTION_DOWN of the listed keys switches, which keeps the key-up events the blocking UI
     * listener also receives from switching a second time.
     */
    private fun switchContent(event: KeyEvent?) {
        if (event?.action == KeyEvent.ACTION_DOWN && (
                    event.keyCode in leftRightActions ||
                            event.keyCode in mediaNextPreviousActions ||
                            event.keyCode in channelUpDownActions ||
                            event.keyCode in pageUpDownActions)
        ) {
            // In RTL layouts left means next; channel up and page up mean next in either
            // direction. Example: DPAD_LEFT switches to next in RTL and to previous in LTR.
            val switchToNext = if (rootView.isRtl) {
                event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        event.keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
                        event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP ||
                        event.keyCode == KeyEvent.KEYCODE_PAGE_UP
            } else {
                event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        event.keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                        event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP ||
                        event.keyCode == KeyEvent.KEYCODE_PAGE_UP
            }
            if (switchToNext) {
                presenter()?.switchToNextContent()
            } else {
                presenter()?.switchToPreviousContent()
            }
        }
    }

    /**
     * Child holders are filled before currentConstraint is assigned, so new content is in place
     * when the layout change is applied.
     */
    fun updatePlayerControls(state: PlayerScreen.State) {
        lastState = state
        val playingContentState = state as? PlayerScreen.State.PlayingContent
        val controls = playingContentState?.controls
        contentLabelHolder.update(state.content)
        relatedContent.update(
            state.content?.relatedContent ?: emptyList(),
            state.content?.id
        )
        relatedContentTitle.apply {
            // Hides the title when it is null or empty, shows and sets it otherwise.
            if (state.content?.relatedContentTitle.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = state.content?.relatedContentTitle
            }
        }
        blockingUiHolder.updateBlockingUi(state)
        // A null value clears the field when no channel number input is in progress.
        channelNumberInputToSwitch.text = playingContentState?.dvbChannelPositionInputInProgress?.toString()
        playbackControls.setProgressOnScreen(controls == PlayerScreen.ControlsMode.PLAYBACK)
        // The mode from a PlayingContent state wins; other states choose by type, and an
        // Advertising state shows the content label only while its ad is loading.
        currentConstraint = when {
            forceHideControls -> constraintNone
            controls != null -> when (controls) {
                PlayerScreen.ControlsMode.PLAYBACK -> {
                    playbackControls.update(playingContentState)
                    getActualPlaybackConstraint()
                }
                PlayerScreen.ControlsMode.BANDWIDTH_SELECTION -> {
                    // playingContentState is non-null here because controls were read from it.
                    optionsControls.showBandwidth(playingContentState!!.playbackState.tracksInfo?.bandwidths.orEmpty())
                    constraintOptions
                }
                PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION -> {
                    optionsControls.showLanguages(playingContentState!!.playbackState.tracksInfo?.audioLanguages.orEmpty())
                    constraintOptions
                }
                PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION -> {
                    optionsControls.showLanguages(playingContentState!!.playbackState.tracksInfo?.subtitlesLanguages.orEmpty())
                    constraintOptions
                }
                PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY -> constraintContentLabel
                PlayerScreen.ControlsMode.HIDDEN -> constraintNone
            }
            else -> when (state) {
                is PlayerScreen.State.BlockingContent,
                is PlayerScreen.State.Error ->
                    getActualBlockingConstraint()
                is PlayerScreen.State.Loading -> constraintContentLabel
                is PlayerScreen.State.Advertising -> if (state.adState.isLoading) constraintContentLabel else constraintNone
                else -> constraintNone
            }
        }
        timedText.text = playingContentState?.playbackState?.timedText
    }

    /**
     * Keep the related-focused variant when it is already current, so a state refresh does not
     * pull the layout back. Example: with focus on the related row during playback, a new progress
     * update keeps constraintPlaybackRelatedFocused.
     */
    private fun getActualBlockingConstraint() = if (currentConstraint == constraintBlockinRelatedFocused) constraintBlockinRelatedFocused else constraintBlockin
    private fun getActualPlaybackConstraint() = if (currentConstraint == constraintPlaybackRelatedFocused) constraintPlaybackRelatedFocused else constraintPlayback

    /**
     * Maps the ten digit key codes to their values 0 to 9, and any other key or a null event to
     * null.
     */
    private fun getNumKeyFromEvent(event: KeyEvent?): Int? = when (event?.keyCode) {
        KeyEvent.KEYCODE_0 -> 0
        KeyEvent.KEYCODE_1 -> 1
        KeyEvent.KEYCODE_2 -> 2
        KeyEvent.KEYCODE_3 -> 3
        KeyEvent.KEYCODE_4 -> 4
        KeyEvent.KEYCODE_5 -> 5
        KeyEvent.KEYCODE_6 -> 6
        KeyEvent.KEYCODE_7 -> 7
        KeyEvent.KEYCODE_8 -> 8
        KeyEvent.KEYCODE_9 -> 9
        else -> null
    }

    /**
     * Key-code groups matched by onKeyDown and switchContent.
     */
    companion object {
        private val leftRightActions = listOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)
        private val channelUpDownActions = listOf(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN)
        private val pageUpDownActions = listOf(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN)
        private val mediaNextPreviousActions = listOf(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        private val upDownActions = listOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN)
    }
}
