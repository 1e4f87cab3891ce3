/*
 * Keeps the player screen's playback controls in step with each PlayerControllerState snapshot and
 * turns taps and seek-bar drags into PlayerUiEvent.ControlsEvent callbacks. update() stores the
 * latest state and timeshift events, then picks one layout branch by progress type: VOD,
 * timeshift, live without timeshift, or idle. The click listeners read those stored fields, so
 * their results depend on the last update() call. While the user drags, seekBarTouchMode stops the
 * branches from writing player positions into the seek bar. The mode ends 500 ms after the finger
 * lifts, and the bar is then refreshed from the player again.
 */
package by.a1.smartphone.features.player.holders

import android.content.res.Configuration
import android.widget.SeekBar
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ScreenPlayerBinding
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.kotlin.extensions.view.setTextOrHide
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The binding is only used to look up views during construction, and both callbacks are called
 * synchronously from the view listeners.
 */
class PlaybackControlsHolder(
    binding: ScreenPlayerBinding,
    private val onControlsEvents: (PlayerUiEvent.ControlsEvent) -> Unit,
    private val toggleFullscreen: () -> Unit,
) {
    /**
     * Snapshot from the last update() call; it is null before the first call, and in that case the
     * listeners below act as for a non-Playback state.
     */
    private var state: PlayerControllerState? = null

    private val currentTime = binding.bottomPlaybackControls.currentTime
    private val duration = binding.bottomPlaybackControls.duration
    private val liveIndicator = binding.bottomPlaybackControls.liveIndicator

    private val fullscreenIcon = binding.bottomPlaybackControls.fullscreenIcon
    private val timerIcon = binding.bottomPlaybackControls.timerIcon

    private val positionSeekBar = binding.bottomPlaybackControls.seekBar
    private val liveProgress = binding.bottomPlaybackControls.liveProgress

    private val next = binding.centerPlaybackControls.next
    private val previous = binding.centerPlaybackControls.previous
    private val playPauseStop = binding.centerPlaybackControls.playPauseStop
    private val forward = binding.centerPlaybackControls.forward
    private val backward = binding.centerPlaybackControls.backward
    private val chromecastIcon = binding.chromecastIcon

    private val timedText = binding.timedText

    private var hasRelatedContent = false
    /**
     * True from the first user drag step or touch start until stopTrackingSeekTouchRunnable runs.
     * While it is set, the VOD and timeshift branches skip writing positions and the idle branch
     * leaves the seek bar alone.
     */
    private var seekBarTouchMode = false
    private var timeshiftEvents = emptyList<ProgramEventItem>()
    /**
     * This runs SEEK_TRACKING_RELEASE_DELAY_MS after the touch ends. Until then, incoming updates
     * cannot overwrite the value the user dragged to.
     */
    private val stopTrackingSeekTouchRunnable = Runnable {
        seekBarTouchMode = false
        onControlsEvents(PlayerUiEvent.ControlsEvent.SeekReleased)
    }

    init {
        fullscreenIcon.isVisible = true
        fullscreenIcon.setOnClickListener { toggleFullscreen() }
        timerIcon.setOnClickListener {
            onControlsEvents(PlayerUiEvent.ControlsEvent.TimerClick)
        }

        // Live without timeshift sends Stop and an explicitly paused playback sends Play. Every
        // other case, including no state, a non-Playback state or a null paused flag, sends Pause.
        playPauseStop.setOnClickListener {
            val progress = (state as? PlayerControllerState.Playback)?.playback?.progress
            val isPaused = (state as? PlayerControllerState.Playback)?.playback?.paused
            if (progress is PlayerProgress.LiveWithoutTimeShift) {
                onControlsEvents(PlayerUiEvent.ControlsEvent.StopClick)
            } else if (isPaused == true) {
                onControlsEvents(PlayerUiEvent.ControlsEvent.PlayClick)
            } else {
                onControlsEvents(PlayerUiEvent.ControlsEvent.PauseClick)
            }
        }

        // LiveClick is only sent while in timeshift; in other modes the tap is ignored.
        liveIndicator.setOnClickListener {
            val progress = (state as? PlayerControllerState.Playback)?.playback?.progress
            if (progress is PlayerProgress.Timeshift) {
                onControlsEvents(PlayerUiEvent.ControlsEvent.LiveClick)
            }
        }

        // Next and previous pass the event list from the last update(), which is empty when the
        // caller gave none.
        next.setOnClickListener {
            onControlsEvents(
                PlayerUiEvent.ControlsEvent.RewindToNearEvent(
                    rewindDirection = RewindDirection.FORWARD,
                    events = timeshiftEvents,
                ),
            )
        }

        previous.setOnClickListener {
            onControlsEvents(
                PlayerUiEvent.ControlsEvent.RewindToNearEvent(
                    rewindDirection = RewindDirection.BACKWARD,
                    events = timeshiftEvents,
                ),
            )
        }

        // A single tap is reported as a press immediately followed by a release, the same pair a
        // hold would produce.
        forward.setOnClickListener {
            onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonPressed(RewindDirection.FORWARD))
            onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonReleased)
        }

        backward.setOnClickListener {
            onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonPressed(RewindDirection.BACKWARD))
            onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonReleased)
        }

        positionSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Only user drags count, so the progress writes done by the update branches never
                // echo back as seek events. The raw bar value is sent: the position in ms for VOD,
                // or the distance from the window start for timeshift.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        seekBarTouchMode = true
                        onControlsEvents(PlayerUiEvent.ControlsEvent.SeekPressOnProgress(progress))
                    }
                }

                // Cancelling the pending release lets a new touch within the delay continue the
                // same seek session.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    positionSeekBar.removeCallbacks(stopTrackingSeekTouchRunnable)
                    seekBarTouchMode = true
                }

                // The flag is not cleared here; the release is delayed, and re-posting replaces
                // any earlier pending runnable.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    positionSeekBar.removeCallbacks(stopTrackingSeekTouchRunnable)
                    positionSeekBar.postDelayed(stopTrackingSeekTouchRunnable, SEEK_TRACKING_RELEASE_DELAY_MS)
                }
            },
        )
    }

    fun update(
        state: PlayerControllerState,
        controlsUiModeState: ControlsUiModeState,
        timeshiftEvents: List<ProgramEventItem> = emptyList(),
        liveEvent: ProgramEventItem? = null,
        isAudioPlayer: Boolean,
        screenStatus: PlayerScreenStatus,
    ) {
        this.state = state
        this.timeshiftEvents = timeshiftEvents

        val playerPlaybackState = (state as? PlayerControllerState.Playback)?.playback
        val isPaused = playerPlaybackState?.paused ?: false
        // True only for a Playback state whose current content id appears in its related-content
        // playlist.
        val hasRelatedContent = (state as? PlayerControllerState.Playback)?.let { playback ->
            val contentId = playback.contentWithAvailability.playableContentInfo?.content?.identity?.id
            playback.relatedContentPlaylist.playlist.any { it.id == contentId }
        } == true

        // A null progress, or any type not listed here, falls through to the idle layout.
        when (val progress = playerPlaybackState?.progress) {
            is PlayerProgress.Vod -> updateVodControls(
                vodProgress = progress,
                isPaused = isPaused,
                isAudioPlayer = isAudioPlayer,
                hasRelatedContent = hasRelatedContent,
            )

            is PlayerProgress.Timeshift -> updateTimeshiftControls(
                timeshiftProgress = progress,
                isPaused = isPaused,
                timeshiftEvents = timeshiftEvents,
                hasRelatedContent = hasRelatedContent,
            )

            is PlayerProgress.LiveWithoutTimeShift -> updateLiveControls(
                liveProgress = progress,
                currentEvent = liveEvent,
                hasRelatedContent = hasRelatedContent,
            )

            else -> updateIdleState()
        }

        val isConfigurationLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        chromecastIcon.isVisible =
            state is PlayerControllerState.Playback && state.playerType == PlayerControllerState.PlayerType.Chromecast

        timedText.text = playerPlaybackState?.timedText

        // Subtitles are hidden when there is no text, or when the screen is not EXPANDED. They are
        // also hidden when controls are showing in any mode other than landscape Controls with the
        // related section collapsed. For example, Shown.WithOptions.Controls in landscape with
        // relatedExpanded false, EXPANDED and non-null text keeps them visible, while the same
        // case in portrait hides them.
        timedText.isGone = playerPlaybackState?.timedText == null ||
            (
                controlsUiModeState !is ControlsUiModeState.Hidden &&
                    (
                        controlsUiModeState !is ControlsUiModeState.Shown.WithOptions.Controls ||
                            controlsUiModeState.relatedExpanded ||
                            !isConfigurationLandscape
                        )
                ) ||
            screenStatus != PlayerScreenStatus.EXPANDED
    }

    /**
     * Leaving fullscreen hides the four seek and skip buttons at once. Entering fullscreen does
     * not show them; the next update() decides that. The play button is resized to the same
     * dimension either way.
     */
    fun setFullscreen(isFullscreen: Boolean) {
        fullscreenIcon.setImageResource(
            if (isFullscreen) {
                R.drawable.ic_exit_fullscreen
            } else {
                R.drawable.ic_full_screen_icon
            },
        )
        if (!isFullscreen) {
            backward.isGone = true
            forward.isGone = true
            next.isGone = true
            previous.isGone = true
        }
        playPauseStop.updateLayoutParams {
            width = playPauseStop.resources.getDimensionPixelSize(R.dimen.central_control_button_size)
            height = playPauseStop.resources.getDimensionPixelSize(R.dimen.central_control_button_size)
        }
    }

    /**
     * The seek bar is only reset when the user is not dragging it, so a drag in progress is not
     * cleared by an idle snapshot.
     */
    private fun updateIdleState() {
        if (!seekBarTouchMode) {
            positionSeekBar.setData(0L, 0L, emptyList())
            positionSeekBar.isGone = true
            liveProgress.hide()
        }
        currentTime.setTextOrHide(null)
        duration.setTextOrHide(null)
        liveIndicator.isGone = true
        backward.isGone = true
        forward.isGone = true
        next.isGone = true
        previous.isGone = true
        playPauseStop.isGone = true
    }

    /**
     * The side buttons show in landscape or for the audio player, and next/previous need related
     * content unless it is the audio player. For example, a portrait video shows only play/pause.
     */
    private fun updateVodControls(vodProgress: PlayerProgress.Vod, isPaused: Boolean, isAudioPlayer: Boolean, hasRelatedContent: Boolean) {
        this.hasRelatedContent = hasRelatedContent
        if (!seekBarTouchMode && vodProgress.hasPosition) {
            // The values are in ms. Secondary progress marks the buffered end, e.g. a position of
            // 60_000 with 15_000 buffered gives 75_000.
            positionSeekBar.max = vodProgress.durationMs.toInt()
            positionSeekBar.secondaryProgress = (vodProgress.positionMs + vodProgress.bufferedMs).toInt()
            positionSeekBar.progress = vodProgress.positionMs.toInt()
        }
        // Positions are converted to whole seconds before formatting.
        currentTime.setTextOrHide(PlayerTimeFormatter.format(vodProgress.positionMs / 1000))
        duration.setTextOrHide(PlayerTimeFormatter.format(vodProgress.durationMs / 1000))

        // Called on every VOD update, even mid-drag, so data passed by the timeshift branch does
        // not carry over.
        positionSeekBar.setData(0L, 0L, emptyList())
        positionSeekBar.isVisible = true
        liveProgress.hide()
        val isConfigurationLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        liveIndicator.isGone = true
        backward.isVisible = isConfigurationLandscape || isAudioPlayer
        forward.isVisible = isConfigurationLandscape || isAudioPlayer
        next.isVisible = isConfigurationLandscape && hasRelatedContent || isAudioPlayer
        previous.isVisible = isConfigurationLandscape && hasRelatedContent || isAudioPlayer
        playPauseStop.isVisible = true
        playPauseStop.setImageResource(if (isPaused) R.drawable.ic_play else R.drawable.ic_pause)
    }

    /**
     * The seek bar is made invisible rather than gone, so it keeps its layout space. liveProgress
     * draws the current event's timeline, or a full static bar when no event is known.
     */
    private fun updateLiveControls(liveProgress: PlayerProgress.LiveWithoutTimeShift, currentEvent: ProgramEventItem?, hasRelatedContent: Boolean) {
        this.hasRelatedContent = hasRelatedContent
        positionSeekBar.setData(0L, 0L, emptyList())
        if (currentEvent != null) {
            this.liveProgress.showTimeline(startMs = currentEvent.startAt.time, endMs = currentEvent.endAt.time)
        } else {
            this.liveProgress.showStaticProgress(progress = 1, max = 1)
        }
        positionSeekBar.isInvisible = true
        val isConfigurationLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The start and end times of the current event are shown as HH:mm, and both labels are
        // hidden when there is no event.
        currentTime.setTextOrHide(currentEvent?.startAt?.let { SimpleDateFormat("HH:mm").format(it) })
        duration.setTextOrHide(currentEvent?.endAt?.let { SimpleDateFormat("HH:mm").format(it) })
        // The indicator is shown but disabled because playback is already at the live edge.
        liveIndicator.isEnabled = false
        liveIndicator.isVisible = true
        backward.isGone = true
        forward.isGone = true
        next.isVisible = hasRelatedContent && isConfigurationLandscape
        previous.isVisible = hasRelatedContent && isConfigurationLandscape
        playPauseStop.isVisible = true
        playPauseStop.setImageResource(R.drawable.ic_stop)
    }

    /**
     * The bar runs from 0 to maxOffset with progress = maxOffset - offset, so the live edge sits
     * at the right end. For example, maxOffset 3_600_000 and offset 600_000 give progress
     * 3_000_000.
     */
    private fun updateTimeshiftControls(timeshiftProgress: PlayerProgress.Timeshift, isPaused: Boolean, timeshiftEvents: List<ProgramEventItem>, hasRelatedContent: Boolean) {
        this.hasRelatedContent = hasRelatedContent
        if (!seekBarTouchMode && timeshiftProgress.hasPosition) {
            val offset = timeshiftProgress.maxOffset - timeshiftProgress.offset
            positionSeekBar.max = timeshiftProgress.maxOffset.toInt()
            positionSeekBar.progress = offset.toInt()
            positionSeekBar.secondaryProgress = (offset + timeshiftProgress.bufferedMs).toInt()
            // Passes the window length and program events to the bar together with the position
            // values.
            positionSeekBar.setData(timeshiftProgress.maxOffset.toLong(), 0L, timeshiftEvents)
        }
        this@PlaybackControlsHolder.liveProgress.hide()
        playPauseStop.isVisible = true
        positionSeekBar.isVisible = true
        currentTime.setTextOrHide(
            SimpleDateFormat("HH:mm:ss").format(
                Date().apply {
                    // Shows wall-clock time minus the offset, but offsets up to LIVE_OFFSET count
                    // as zero. An offset of 15_000 shows the current time, while 90_000 shows 90 s
                    // earlier.
                    time -= timeshiftProgress.offset.takeIf { timeshiftProgress.offset > LIVE_OFFSET } ?: 0
                },
            ),
        )
        duration.setTextOrHide(SimpleDateFormat("HH:mm:ss").format(Date()))
        // The indicator is only tappable once playback is more than LIVE_OFFSET behind live.
        liveIndicator.isEnabled = timeshiftProgress.offset > LIVE_OFFSET
        liveIndicator.isVisible = true
        val isConfigurationLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        backward.isVisible = isConfigurationLandscape
        forward.isVisible = isConfigurationLandscape
        // Next and previous only show in landscape, and only when there is related content or at
        // least one timeshift event to jump to.
        next.isGone = !hasRelatedContent && timeshiftEvents.isEmpty() || !isConfigurationLandscape
        previous.isGone = !hasRelatedContent && timeshiftEvents.isEmpty() || !isConfigurationLandscape
        playPauseStop.setImageResource(if (isPaused) R.drawable.ic_play else R.drawable.ic_pause)
    }

    companion object {
        // Timeshift offsets (ms) up to this value are still treated as live
        private const val LIVE_OFFSET = 20_000
        /**
         * Grace period after lifting the finger before SeekReleased is sent and position updates
         * resume.
         */
        private const val SEEK_TRACKING_RELEASE_DELAY_MS = 500L
    }
}
