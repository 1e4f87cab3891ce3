/*
 * Turns playback tracks, sleep timer status, the current controls mode and content availability
 * into the state of the player's options menu. buildOptionsList is the only public entry point. It
 * either builds a selection list for the active mode or falls back to a grid of icon options.
 * Selection lists map bandwidths, languages, speeds or timers to checked-button options whose
 * onSelect calls the matching constructor callback. Grid entries are copies of the option
 * templates, and building the grid also writes shareMessage, which the share option's click reads
 * later.
 */
package by.a1.smartphone.features.player

import by.a1.common.TvApplication
import by.a1.common.helpers.PlayerLanguageHelper
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.common.player.models.PlaybackState
import by.a1.common.player.models.PlayerBandwidth
import by.a1.common.player.models.PlayerLanguage
import by.a1.common.player.models.TracksInfo
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.smartphone.R
import by.a1.smartphone.features.player.items.Option
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.features.player.timer.SleepTimerStatus
import by.a1.smartphone.features.player.timer.TimerInfo

import com.talnemex.libmediaplayercommon.base.player.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.base.player.speed.SpeedData
import com.talnemex.libmediaplayercommon.base.player.speed.SpeedPlaybackHelper

/**
 * Option templates and their titles are created once, when the builder is constructed. Each build
 * returns copies with fresh subtitles, so the templates themselves never change.
 */
class OptionsListBuilder(
    private val availableSleepTimers: List<TimerInfo>,
    private val selectBandwidth: (PlayerBandwidth) -> Unit = {},
    private val selectLanguage: (PlayerLanguage) -> Unit = {},
    private val setPlaybackSpeed: (PlaybackSpeed) -> Unit = {},
    private val selectTimer: (TimerInfo) -> Unit,
    private val lockScreen: () -> Unit,
    private val isOverlaySupported: Boolean,
    showShareDialog: (msg: String?) -> Unit,
    addToFavorites: () -> Unit,
    removeFromFavorites: () -> Unit,
    addShortcutToHomeScreen: () -> Unit,
    showBandwidthSelection: () -> Unit,
    showLanguageSelection: () -> Unit,
    showSubtitleSelection: () -> Unit,
    enterOverlay: () -> Unit,
    showTimerSelection: () -> Unit,
    showSpeedSelection: () -> Unit,
    private val additionalOptions: () -> List<Option.WithIcon> = { emptyList() },
) {

    // Written on every grid build and read only when share is clicked. A click therefore uses the
    // message from the most recent grid build, not from when the option was created.
    private var shareMessage: String? = null

    // The lambda reads shareMessage at click time, so this single instance stays valid across
    // builds.
    private val shareOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.menu_share), null,
        { showShareDialog(shareMessage) }, R.drawable.ic_share
    )

    // Added to the grid only when isFavorite is exactly false. With a null availability state
    // neither favorites entry appears.
    private val addToFavoritesOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.favorites_add),
        null, { addToFavorites() },
        R.drawable.bookmark
    )
    // Added only when isFavorite is exactly true, so at most one of the two favorites entries is
    // ever in the grid.
    private val removeFavoriteOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.favorites_remove),
        null, { removeFromFavorites() },
        R.drawable.bookmark_full
    )

    // Added only when the content status is a ready Channel whose info has a non-null logo.
    private val addToHomeScreenOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.to_home_screen),
        null, { addShortcutToHomeScreen() },
        R.drawable.ic_add_to_home_screen
    )

    // Its title also heads the quality list, and the grid copy gets the active bandwidth's name as
    // subtitle.
    private val qualityOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.quality), null, {
            showBandwidthSelection()
        }, R.drawable.ic_player_settings
    )

    // Its title also heads the speed list. The grid leaves it out for live content.
    private val speedOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.speed), null, {
            showSpeedSelection()
        }, R.drawable.ic_search_history
    )

    // Its title also heads the audio language list built by buildAudioLanguageState.
    private val languageOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.language), null, {
            showLanguageSelection()
        }, R.drawable.ic_player_language
    )

    // Its title also heads the subtitles list built by buildSubtitlesLanguageState.
    private val subtitlesOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.subtitles), null, {
            showSubtitleSelection()
        }, R.drawable.ic_player_subtitles
    )

    // Shown unless the content is known to be audio only. A null content chain still shows it,
    // because the check is != true.
    private val lockScreenOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.lock_screen), null, {
            lockScreen()
        }, R.drawable.ic_lock
    )

    // Its title also heads the timer list. The grid always includes it once tracksInfo is present,
    // with the remaining time as subtitle only while a timer runs.
    private val sleepTimerOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.sleep_timer), null, {
            showTimerSelection()
        }, R.drawable.ic_timer
    )

    // enterOverlay is passed as the click handler itself instead of being wrapped in a lambda,
    // which behaves the same for a () -> Unit.
    private val overlayOption = Option.WithIcon(
        TvApplication.getInstance().getString(R.string.overlay_all_windows), null, enterOverlay,
        R.drawable.ic_action_overlay
    )

    // Returns a SelectableState, a QualityOptionsList or a GridState. For example, SPEED_SELECTION
    // with null playback produces the grid rather than the speed list.
    fun buildOptionsList(
        playback: PlaybackState?,
        timerStatus: SleepTimerStatus,
        controlsMode: ControlsMode,
        contentWithAvailabilityState: ContentWithAvailabilityState?,
        isIviPlayer: Boolean,
        speedList: List<SpeedData>,
        isLiveContent: Boolean,
    ): PlayerOptionsListState {
        // Every selection mode, timer and speed included, needs non-null playback and tracksInfo.
        // Without them the grid is returned whatever controlsMode is.
        val playerOptions = playback?.tracksInfo?.let { tracksInfo ->
            when (controlsMode) {
                // Every listed branch returns a non-null state, so for these modes the grid
                // appears only when tracks are missing.
                ControlsMode.BANDWIDTH_SELECTION -> buildQualityState(tracksInfo)
                ControlsMode.AUDIO_LANGUAGE_SELECTION -> buildAudioLanguageState(tracksInfo)
                ControlsMode.SUBTITLE_LANGUAGE_SELECTION -> buildSubtitlesLanguageState(tracksInfo)
                // The timer list does not use tracksInfo, yet it is still reached only when
                // tracksInfo is non-null.
                ControlsMode.SLEEP_TIMER_SELECTION -> buildTimerState(timerStatus)
                // The speed list is built from the passed speedList as is, not from the tracks.
                ControlsMode.SPEED_SELECTION -> buildSubtitlesSpeedState(speedList)
                else -> null
            }
        }

        // Modes with no selection list, or missing track info, fall back to the grid.
        return if (playerOptions == null) {
            // The same nullable playback is passed on, and createPlaybackOptions repeats the
            // tracksInfo check itself.
            createCommonPlayerOptionsState(
                playback,
                isIviPlayer,
                timerStatus,
                contentWithAvailabilityState,
                isLiveContent
            )
        } else {
            // A mode-specific list replaces the grid entirely. No grid options are merged into it.
            playerOptions
        }
    }

    // Playback options come first and additionalOptions follow. The supplier is called on every
    // build, so its entries can change between builds.
    private fun createCommonPlayerOptionsState(
        playback: PlaybackState?,
        isIviPlayer: Boolean,
        timerStatus: SleepTimerStatus,
        contentWithAvailabilityState: ContentWithAvailabilityState?,
        isLiveContent: Boolean,
    ): PlayerOptionsListState.GridState {
        val playbackOptions = createPlaybackOptions(
            playback,
            isIviPlayer,
            timerStatus,
            contentWithAvailabilityState,
            isLiveContent
        )
        return PlayerOptionsListState.GridState(
            playbackOptions + additionalOptions()
        )
    }

    private fun buildTimerState(
        timerStatus: SleepTimerStatus,
    ): PlayerOptionsListState.SelectableState {
        // Entries keep the order of availableSleepTimers, and each onSelect passes its own
        // TimerInfo to selectTimer.
        return PlayerOptionsListState.SelectableState(
            sleepTimerOption.title,
            availableSleepTimers.map {
                // While a timer runs, the entry equal to the active timer is checked. Otherwise
                // every entry with zero duration is checked.
                Option.WithCheckedButton(it.name, { selectTimer(it) }, if (timerStatus is SleepTimerStatus.Running) {
                    // Uses TimerInfo equality. If the running timer matches no entry, nothing is
                    // checked.
                    timerStatus.activeTimer == it
                } else {
                    // With several zero-duration entries, more than one entry can be checked at
                    // once.
                    it.hasZeroDuration()
                })
            }
        )
    }

    // Subtitles share the selectLanguage callback with the audio list.
    private fun buildSubtitlesLanguageState(
        tracksInfo: TracksInfo,
    ): PlayerOptionsListState.SelectableState {
        return PlayerOptionsListState.SelectableState(
            subtitlesOption.title,
            tracksInfo.subtitlesLanguages.map {
                // Checked follows each language's own active flag, so the list can show none or
                // several checked, depending on the data.
                Option.WithCheckedButton(
                    PlayerLanguageHelper.getLanguageName(it),
                    onSelect = { selectLanguage(it) },
                    isChecked = it.active,
                )
            },
        )
    }

    // Builds the speed selection list under the speed title, keeping speedList order.
    private fun buildSubtitlesSpeedState(
        speedList: List<SpeedData>,
    ): PlayerOptionsListState.SelectableState {
        return PlayerOptionsListState.SelectableState(
            speedOption.title,
            speedList.map {
                // onSelect updates SpeedPlaybackHelper first and then calls setPlaybackSpeed with
                // the same speed.
                Option.WithCheckedButton(
                    SpeedPlaybackHelper.getCurrentSpeedName(it.speed),
                    onSelect = {
                        SpeedPlaybackHelper.changeSelectedSpeed(it.speed)
                        setPlaybackSpeed(it.speed)
                    },
                    isChecked = it.isSelected,
                )
            },
        )
    }

    // Mirrors the subtitles list, but reads audioLanguages and uses the language title.
    private fun buildAudioLanguageState(
        tracksInfo: TracksInfo,
    ): PlayerOptionsListState.SelectableState {
        return PlayerOptionsListState.SelectableState(
            languageOption.title,
            tracksInfo.audioLanguages.map {
                // Checked follows each audio language's active flag.
                Option.WithCheckedButton(
                    PlayerLanguageHelper.getLanguageName(it),
                    onSelect = { selectLanguage(it) },
                    isChecked = it.active,
                )
            },
        )
    }

    // Splits bandwidths into an optional auto entry and the remaining entries, which are shown in
    // reversed order.
    private fun buildQualityState(
        tracksInfo: TracksInfo,
    ): PlayerOptionsListState.QualityOptionsList {
        // Only the first isAuto entry is treated as auto. The identity filter below removes just
        // that instance, so any further isAuto entries stay in the normal list.
        val autoBandwidth = tracksInfo.bandwidths.find { it.isAuto }

        // asReversed flips the order. For example, bandwidths [auto, 480p, 1080p] give normal
        // entries [1080p, 480p].
        val normalQualities =
            tracksInfo.bandwidths.filterNot { it === autoBandwidth }
                .map {
                    // Checked follows the selected flag, so the auto entry and a normal entry
                    // could both be checked if the data marks both.
                    Option.WithCheckedButton(it.name, onSelect = { selectBandwidth(it) },
                        isChecked = it.selected)
                }.asReversed()
        // Check marks follow `selected`, while the highlighted current item follows `active`, so
        // the two can differ.
        val activeBandwidth = tracksInfo.bandwidths.find { it.active }

        // Null when no bandwidth is flagged isAuto. In that case every bandwidth is in the normal
        // list.
        val autoQuality = autoBandwidth?.let {
            Option.WithCheckedButton(
                it.name, onSelect = { selectBandwidth(it) },
                isChecked = it.selected
            )
        }

        // The current item is the first normal option whose title equals the active bandwidth's
        // name. It is null when nothing is active or when the active entry is the auto one with a
        // name no other entry shares.
        return PlayerOptionsListState.QualityOptionsList(
            qualityOption.title,
            normalQualities,
            normalQualities.find { it.title == activeBandwidth?.name },
            autoQuality
        )
    }

    // Returns an empty list when playback or tracksInfo is null. The grid then holds only
    // additionalOptions. Entries appear in the order listed below.
    private fun createPlaybackOptions(
        playback: PlaybackState?,
        isIviPlayer: Boolean,
        timerStatus: SleepTimerStatus,
        contentWithAvailabilityState: ContentWithAvailabilityState?,
        isLiveContent: Boolean,
    ): List<Option.WithIcon> {
        // A null playback or tracksInfo short-circuits to an empty list through the elvis operator
        // below.
        return playback?.tracksInfo?.let { tracksInfo ->
            listOfNotNull(
                if (tracksInfo.bandwidths.size > 1) {
                    // The count includes any auto entry, so [auto, 720p] still shows quality. The
                    // subtitle is null when no bandwidth is active.
                    qualityOption.copy(subtitle = tracksInfo.bandwidths.find { it.active }?.name)
                } else null,
                if (!isLiveContent) {
                    // The subtitle comes from SpeedPlaybackHelper's current speed, not from the
                    // speedList passed to buildOptionsList.
                    speedOption.copy(
                        subtitle = SpeedPlaybackHelper.getCurrentSpeedName(
                            SpeedPlaybackHelper.getCurrentPlaybackSpeed()
                        )
                    )
                } else null,
                if (tracksInfo.audioLanguages.size > 1) {
                    // Shown only with two or more audio languages. The subtitle is null when none
                    // is active.
                    languageOption.copy(subtitle = tracksInfo.audioLanguages.find { it.active }
                        ?.let(PlayerLanguageHelper::getLanguageName))
                } else null,
                if (contentWithAvailabilityState?.playableContentInfo?.content?.isAudioOnly != true) lockScreenOption else null,
                if (tracksInfo.subtitlesLanguages.size > 1) {
                    // Shown only with two or more subtitle languages. The subtitle is null when
                    // none is active.
                    subtitlesOption.copy(subtitle = tracksInfo.subtitlesLanguages.find { it.active }
                        ?.let(PlayerLanguageHelper::getLanguageName))
                } else null,
                if (isOverlaySupported && contentWithAvailabilityState?.playableContentInfo?.content != null && !isIviPlayer) {
                    // Requires overlay support, non-null content info and isIviPlayer being false,
                    // all three together.
                    overlayOption
                } else null,
                sleepTimerOption.copy(subtitle = (timerStatus as? SleepTimerStatus.Running)?.run {
                    // Whole seconds, truncated, e.g. 90500 ms gives 90.
                    timeLeftMs.div(1000).toInt().let(PlayerTimeFormatter::format)
                }),
                // the message is kept for the share action
                if (getShareMessage(contentWithAvailabilityState?.contentStatus)
                        .also { shareMessage = it } != null) {
                    // shareMessage is overwritten even with null, so a build without shareable
                    // content leaves the share click with no message.
                    shareOption
                } else null,
                if (contentWithAvailabilityState?.isFavorite == false) {
                    // Compared with == false so that a null availability state hides the entry.
                    addToFavoritesOption
                } else null,
                if (contentWithAvailabilityState?.isFavorite == true) {
                    // Compared with == true, so a null isFavorite hides this entry too.
                    removeFavoriteOption
                } else null,
                if ((contentWithAvailabilityState?.contentStatus as? PlayerContentStatus.Ready.Channel)?.item?.info?.logo != null) {
                    // The safe cast yields null for any non-Channel status, which hides the entry.
                    addToHomeScreenOption
                } else null
            )
        } ?: listOf()
    }

    // Only the listed ready content types can be shared. Any other status yields null, which hides
    // the share option.
    private fun getShareMessage(content: PlayerContentStatus?): String? {
        // Each Ready subtype gets its own branch so that the smart cast gives access to its item's
        // info.share.
        return when (content) {
            is PlayerContentStatus.Ready.Channel -> content.item.info.share
            is PlayerContentStatus.Ready.Movie -> content.item.info.share
            is PlayerContentStatus.Ready.Event -> content.item.info.share
            is PlayerContentStatus.Ready.Series -> content.item.info.share
            is PlayerContentStatus.Ready.News -> content.item.info.share
            is PlayerContentStatus.Ready.Match -> content.item.info.share
            else -> null
        }
    }
}
