/*
 * Binds the leanback player's playback control row: it looks up the control views once, wires
 * click, key and focus listeners that forward user actions to the presenter, and redraws the row
 * from each PlayingContent state passed to update. Every action goes through the presenter lambda,
 * which is called anew each time and may return null, in which case the action is silently
 * dropped. Key handling has two paths: the play/pause/rewind control rewinds on plain left/right,
 * while the other buttons rewind only with Ctrl held and share the buttonRewinding flag to pair
 * each press with its release. Rewind, rewind release and scale toggling also call
 * showOrTickleControls so the presenter can keep the controls up while the user interacts.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.androidtv.widget.TimeshiftProgressBar
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.SeekInfo
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date

/**
 * The presenter is passed as a lambda and asked for on every use, so a presenter that is missing
 * at click time just turns the click into a no-op; a null pictureInPictureModeHelper switches the
 * picture-in-picture button to its resource-driven fallback.
 */
class PlayerPlaybackControlsHolder(
    val rootView: View,
    private val presenter: () -> PlayerScreen.Presenter?,
    private val onContentInfoClick: () -> Unit,
    private val pictureInPictureModeHelper: PictureInPictureModeHelper?
) {
    private val progressView: TimeshiftProgressBar = rootView.findViewById(R.id.progress)
    private val playPauseIcon: ImageView = rootView.findViewById(R.id.playPauseIcon)
    private val playPauseRewindControl: LinearLayout = rootView.findViewById(R.id.playPauseRewind)
    private val duration: TextView = rootView.findViewById(R.id.duration)
    private val currentTime: TextView = rootView.findViewById(R.id.currentTime)
    private val scaleButton: ImageView = rootView.findViewById(R.id.scale)
    private val audioButton: ImageView = rootView.findViewById(R.id.audioTrack)
    private val subtitleButton: ImageView = rootView.findViewById(R.id.subtitleTrack)
    private val infoButton: ImageView = rootView.findViewById(R.id.info)
    private val seekToPreviousEventButton: ImageView =
        rootView.findViewById(R.id.seekToPreviousEvent)
    private val seekToNextEventButton: ImageView = rootView.findViewById(R.id.seekToNextEvent)
    private val pictureInPicture: ImageView = rootView.findViewById(R.id.pictureInPicture)
    private val seekToPreviousEventHint: TextView =
        rootView.findViewById(R.id.seekToPreviousEventHint)
    private val scaleHint: TextView = rootView.findViewById(R.id.scaleHint)
    private val bandwidthHint: TextView = rootView.findViewById(R.id.bandwidthHint)
    private val audioTrackHint: TextView = rootView.findViewById(R.id.audioTrackHint)
    private val subtitleHint: TextView = rootView.findViewById(R.id.subtitleHint)
    private val infoHint: TextView = rootView.findViewById(R.id.infoHint)
    private val seekToNextEventHint: TextView = rootView.findViewById(R.id.seekToNextEventHint)
    private val pictureInPictureHint: TextView = rootView.findViewById(R.id.pictureInPictureHint)
    private val bandwidthHolder: BandwidthButtonHolder =
        BandwidthButtonHolder(rootView.findViewById(R.id.bandwidth))
    /**
     * One flag shared by all eight buttons that use the Ctrl key handler: set when a Ctrl+arrow
     * press starts a rewind and cleared by the matching release, so that release still ends the
     * rewind after Ctrl is let go.
     */
    private var buttonRewinding = false

    init {
        // Touchwheel press arrives as right Ctrl down, release as right Shift up
        playPauseRewindControl.setOnKeyListener listener@{ view, _, event ->
            when (event.action) {
                // Left and right rewind on every down event, including auto-repeats, so holding an
                // arrow sends repeated onRewindPressed calls; center reacts only to the first down
                // (repeatCount 0), so holding it does not flip play and pause over and over.
                KeyEvent.ACTION_DOWN -> {
                    when (event.keyCode) {
                        // The focused view is passed on so the arrow's direction follows that
                        // view's layout direction.
                        KeyEvent.KEYCODE_DPAD_LEFT -> rewindLeft(view)
                        KeyEvent.KEYCODE_DPAD_RIGHT -> rewindRight(view)
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            if (event.repeatCount == 0) {
                                togglePlayPause()
                            }
                        }
                        KeyEvent.KEYCODE_CTRL_RIGHT -> {
                            presenter()?.onTouchwheelPressed()
                        }
                        else -> return@listener false
                    }
                }
                KeyEvent.ACTION_UP -> {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_DPAD_RIGHT -> releaseRewind()
                        KeyEvent.KEYCODE_SHIFT_RIGHT -> presenter()?.onTouchwheelReleased()
                        else -> return@listener false
                    }
                }
                else -> return@listener false
            }
            // Reached only by handled keys, which are reported as consumed.
            return@listener true
        }
        scaleButton.setOnClickListener { toggleScaleType() }
        infoButton.setOnClickListener { onContentInfoClick() }
        bandwidthHolder.button.setOnClickListener { presenter()?.startBandwidthSelection() }
        audioButton.setOnClickListener { presenter()?.startAudioSelection() }
        subtitleButton.setOnClickListener { presenter()?.startSubtitlesSelection() }
        seekToPreviousEventButton.setOnClickListener { presenter()?.seekToPreviousEvent() }
        seekToNextEventButton.setOnClickListener { presenter()?.seekToNextEvent() }
        // A long press jumps to the live point through seekToOnAir; returning true consumes it, so
        // the plain click, which seeks to the next event, does not also fire.
        seekToNextEventButton.setOnLongClickListener {
            presenter()?.seekToOnAir()
            true
        }
        // Buttons rewind only while Ctrl is held, so plain arrows still move focus
        val buttonTouchwheelHandler = View.OnKeyListener { view, _, event ->
            when (event?.action) {
                KeyEvent.ACTION_DOWN -> {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_CTRL_RIGHT -> {
                            presenter()?.onTouchwheelPressed()
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Without Ctrl the arrow is left unconsumed so focus moves to the
                            // neighbouring button instead of rewinding.
                            if (!isWithCtrl(event)) {
                                return@OnKeyListener false
                            }
                            buttonRewinding = true
                            rewind(rewindDirectionLeft(view))
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (!isWithCtrl(event)) {
                                return@OnKeyListener false
                            }
                            buttonRewinding = true
                            rewind(rewindDirectionRight(view))
                        }
                        else -> return@OnKeyListener false
                    }
                }
                KeyEvent.ACTION_UP -> {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // A release ends a rewind started from a button even if Ctrl was let
                            // go first; otherwise it follows the same Ctrl rule as the press.
                            if (!isWithCtrl(event) && !buttonRewinding) {
                                return@OnKeyListener false
                            }
                            buttonRewinding = false
                            releaseRewind()
                        }
                        KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                            presenter()?.onTouchwheelReleased()
                        }
                        else -> return@OnKeyListener false
                    }
                }
                else -> return@OnKeyListener false
            }
            return@OnKeyListener true
        }
        // Every button gets the same listener instance, so a Ctrl rewind started on one button is
        // ended by the release on whichever button holds focus.
        scaleButton.setOnKeyListener(buttonTouchwheelHandler)
        infoButton.setOnKeyListener(buttonTouchwheelHandler)
        bandwidthHolder.button.setOnKeyListener(buttonTouchwheelHandler)
        audioButton.setOnKeyListener(buttonTouchwheelHandler)
        subtitleButton.setOnKeyListener(buttonTouchwheelHandler)
        seekToPreviousEventButton.setOnKeyListener(buttonTouchwheelHandler)
        seekToNextEventButton.setOnKeyListener(buttonTouchwheelHandler)
        pictureInPicture.setOnKeyListener(buttonTouchwheelHandler)
        // Each hint is visible only while its button is focused; INVISIBLE rather than GONE keeps
        // the hint's space reserved, so the row does not shift as focus moves.
        setHintShowingFocusListener(scaleButton, scaleHint)
        setHintShowingFocusListener(infoButton, infoHint)
        setHintShowingFocusListener(bandwidthHolder.button, bandwidthHint)
        setHintShowingFocusListener(audioButton, audioTrackHint)
        setHintShowingFocusListener(subtitleButton, subtitleHint)
        setHintShowingFocusListener(seekToPreviousEventButton, seekToPreviousEventHint)
        setHintShowingFocusListener(seekToNextEventButton, seekToNextEventHint)
        setHintShowingFocusListener(pictureInPicture, pictureInPictureHint)
        // The button is shown whenever a helper exists; without one it is shown only if the
        // is_launcher boolean resource is true, and a click then asks the presenter to play
        // minimized instead.
        val showPip = if (pictureInPictureModeHelper != null) {
            true
        } else {
            pictureInPicture.resources.getBoolean(R.bool.is_launcher)
        }
        pictureInPicture.setVisible(showPip)
        // The click listener is attached only when the button is visible, so a hidden button never
        // gets one.
        if (pictureInPicture.getVisible()) {
            pictureInPicture.setOnClickListener {
                if (pictureInPictureModeHelper != null) {
                    pictureInPictureModeHelper.enterPictureInPictureMode()
                } else {
                    presenter()?.playMinimized()
                }
            }
        }
    }

    fun setProgressOnScreen(value: Boolean) {
        progressView.setOnScreen(value)
    }


    private fun setHintShowingFocusListener(button: View, hint: View) {
        button.setOnFocusChangeListener { _, isFocused ->
            hint.visibility = if (isFocused) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Both default to the play/pause/rewind control; in a left-to-right layout left means BACKWARD
     * and right means FORWARD, and an RTL view swaps them.
     */
    fun rewindLeft(view: View = playPauseRewindControl) = rewind(rewindDirectionLeft(view))
    fun rewindRight(view: View = playPauseRewindControl) = rewind(rewindDirectionRight(view))

    private fun toggleScaleType() {
        presenter()?.toggleScaleType()
        tickleControls()
    }

    private fun rewindDirectionLeft(view: View) = if (view.isRtl) {
        RewindDirection.FORWARD
    } else {
        RewindDirection.BACKWARD
    }

    private fun rewindDirectionRight(view: View) = if (view.isRtl) {
        RewindDirection.BACKWARD
    } else {
        RewindDirection.FORWARD
    }

    private fun rewind(direction: RewindDirection) {
        presenter()?.onRewindPressed(SeekInfo.ToDirection(direction))
        tickleControls()
    }

    /**
     * Public counterpart to rewindLeft and rewindRight; every rewind press should be followed by a
     * release so the presenter stops seeking.
     */
    fun releaseRewind() {
        presenter()?.onRewindReleased()
        tickleControls()
    }

    /**
     * Unlike rewind and scale toggling, this does not tickle the controls.
     */
    private fun togglePlayPause() {
        presenter()?.togglePlayPausePlayback()
    }

    private fun tickleControls() {
        presenter()?.showOrTickleControls()
    }

    /**
     * Called with each new state; it recomputes the visibility of every button, so a button hidden
     * here comes back as soon as a later state qualifies.
     */
    fun update(playingContent: PlayerScreen.State.PlayingContent) {
        val playbackState = playingContent.playbackState
        updatePlaybackControls(playbackState, playingContent.content.timeshiftEvents)
        // The bandwidth choice is shown only when there are at least two bandwidths, and then the
        // active one is passed on; with three entries and the second active the second is shown,
        // while one entry, an empty list, or no active entry gives null.
        val bandwidth = playbackState.tracksInfo?.bandwidths
            ?.takeIf { it.size > 1 }
            ?.firstOrNull { it.active }
        bandwidthHolder.showActualBandwidth(bandwidth)

        // A missing tracksInfo or language list counts as zero, so audio and subtitle pickers need
        // at least two languages to appear.
        audioButton.setVisible((playbackState.tracksInfo?.audioLanguages?.size ?: 0) > 1)
        subtitleButton.setVisible((playbackState.tracksInfo?.subtitlesLanguages?.size ?: 0) > 1)

        // Both event seek buttons appear only when the content has a non-empty timeshift event
        // list.
        seekToPreviousEventButton.setVisible(!playingContent.content.timeshiftEvents.isNullOrEmpty())
        seekToNextEventButton.setVisible(!playingContent.content.timeshiftEvents.isNullOrEmpty())

        // The icon shows the scale type the next toggle switches to, and a null target maps to no
        // icon, which hides the button below.
        val scaleIcon = when (playbackState.canSwitchScaleTo) {
            PlayerScaleType.CENTER_INSIDE -> R.drawable.ic_action_noscan
            PlayerScaleType.CENTER_CROP -> R.drawable.ic_action_overscan
            PlayerScaleType.FIT_XY -> R.drawable.ic_action_fitscan
            null -> null
        }
        scaleIcon?.let { scaleButton.setImageResource(it) }
        // A null isAudioOnlyActive counts as not audio-only, so only an explicit true hides the
        // scale button for that reason.
        scaleButton.setVisible(scaleIcon != null && playbackState.tracksInfo?.isAudioOnlyActive != true)
        // Content details must be identifiable for the info button to be shown.
        infoButton.setVisible(playingContent.content.detailsContentIdentity != null)
    }

    /**
     * timeshiftEvents is only read in the Timeshift branch, where null falls back to an empty
     * marker list.
     */
    private fun updatePlaybackControls(
        playbackState: PlaybackState,
        timeshiftEvents: List<ProgramEventItem>? = null
    ) {
        val progress = playbackState.progress
        // The play/pause/rewind control is hidden when progress is null or rewinding and pausing
        // are not allowed; the icon shows the action a press would take, so a paused player shows
        // play.
        if (progress != null && progress.rewindAndPauseAllowed) {
            playPauseIcon.setImageResource(
                if (playbackState.paused) R.drawable.lb_ic_play
                else R.drawable.lb_ic_pause
            )
            playPauseRewindControl.setVisible(true)
        } else {
            playPauseRewindControl.setVisible(false)
        }
        when (progress) {
            is PlayerProgress.Vod -> {
                // Example: position 30000 ms, buffered 5000 ms and duration 60000 ms give a
                // secondary progress of 35000 and labels formatted from 30 and 60 seconds; integer
                // division drops any leftover milliseconds.
                progressView.max = progress.durationMs
                progressView.secondaryProgress = progress.positionMs + progress.bufferedMs
                progressView.progress = progress.positionMs
                currentTime.text = PlayerTimeFormatter.format(progress.positionMs / 1000)
                duration.text = PlayerTimeFormatter.format(progress.durationMs / 1000)
                // Empty data clears any event markers left from an earlier timeshift state.
                progressView.setData(0, 0, listOf())
                progressView.setVisible(true)
                currentTime.setVisible(true)
                duration.setVisible(true)
            }
            is PlayerProgress.Timeshift -> {
                // Offset is measured back from the live edge, so progress is maxOffset minus
                // offset: with maxOffset 3600000 and offset 600000 the bar sits at 3000000, five
                // sixths of the way along.
                progressView.max = progress.maxOffset
                progressView.progress = progress.maxOffset - progress.offset
                // Reads back the progress set on the line above, so the two assignments must stay
                // in this order.
                progressView.secondaryProgress = progressView.progress + progress.bufferedMs
                progressView.setData(
                    progress.maxOffset.toLong(),
                    0,
                    timeshiftEvents ?: listOf()
                )
                // Shows the wall-clock time being played as the device clock minus the offset in
                // 24-hour form; at 14:30:00 with an offset of 600000 ms it reads 14:20:00.
                currentTime.text = DateFormat.format(
                    "HH:mm:ss",
                    Date().time - progress.offset
                )
                duration.setText(R.string.live)
                progressView.setVisible(true)
                currentTime.setVisible(true)
                duration.setVisible(true)
            }
            is PlayerProgress.LiveWithoutTimeShift -> {
                progressView.setData(0, 0, listOf())
                progressView.setVisible(false)
                currentTime.setVisible(false)
                duration.setText(R.string.live)
            }
            else -> {
                progressView.setData(0, 0, listOf())
                progressView.setVisible(false)
                currentTime.setVisible(false)
                duration.text = null
            }
        }
    }

    /**
     * META_CTRL_ON is set while either Ctrl key is held, so this holds for the right-Ctrl
     * touchwheel press as well as an ordinary Ctrl.
     */
    private fun isWithCtrl(event: KeyEvent) = event.metaState and KeyEvent.META_CTRL_ON != 0
}
