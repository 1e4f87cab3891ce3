/*
 * Keeps the player's settings state and sends the view one PlaybackSettings.State snapshot through
 * updateState after every change. That state covers the track lists, the current selections, the
 * scale type and which selection panel is open. Player events come in through setPlayerTracks,
 * onLocalPlayerPlaybackStatusChanged, updateBuffering and onTimedText. User choices arrive through
 * the Presenter overrides and go to the player only through the four constructor callbacks. Audio
 * and subtitle choices are also saved in PlayerPreferencesHelper, and setPlayerTracks reapplies
 * those saved languages whenever a new track list starts with different ones.
 */
package com.talnemex.v3.presenter

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.PlaybackSettings.ScaleType
import com.talnemex.v3.contract.PlaybackSettings.SelectionMode.BandwidthSelection
import com.talnemex.v3.contract.PlaybackSettings.SelectionMode.LanguageSelection
import com.talnemex.v3.items.PlayerBandwidthItem
import com.talnemex.v3.items.PlayerLanguageItem

class PlaybackSettingsPresenter(
        private val selectAudio: (PlayerLanguageItem) -> Unit,
        private val selectSubtitle: (PlayerLanguageItem?, PlayerLanguageItem?) -> Unit,
        private val selectScaleType: (ScaleType) -> Unit,
        private val selectBandwidth: (PlayerBandwidthItem) -> Unit
) : MvpPresenter<PlaybackSettings.View>(),
        PlaybackSettings.Presenter,
        IMediaPlayer.OnTimedTextListener {

    enum class ControlsStatus { HIDE, LANGUAGE_SELECT, BANDWITH_SELECT }

    /**
     * UNSUPPORTED is shown to the view on attach but is never forwarded to the scale callback.
     */
    private var scaleType = ScaleType.UNSUPPORTED
    private var audios = emptyList<PlayerLanguageItem>()
    private var subtitles = emptyList<PlayerLanguageItem>()
    private var bandwidths = emptyList<PlayerBandwidthItem>()
    /**
     * Unlike selectedBandwidth, this is always the playing non-auto track, so it can differ from
     * the selection when auto is chosen.
     */
    private var activeBandwidth: PlayerBandwidthItem? = null

    private var selectedAudio: PlayerLanguageItem? = null
    private var selectedSubtitle: PlayerLanguageItem? = null
    private var selectedBandwidth: PlayerBandwidthItem? = null
    private var controlsStatus = ControlsStatus.HIDE
    private var isPlaying = false
    private var buffering = false

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showCurrentScaleType(scaleType)
        updateState()
    }

    /**
     * A null text becomes an empty string, which clears the shown subtitle; with no view attached
     * the call returns Unit.
     */
    override fun onTimedText(mp: IMediaPlayer?, text: String?) =
            view?.showSubtitles(text.orEmpty()) ?: Unit

    fun onLocalPlayerPlaybackStatusChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        updateState()
        if (!isPlaying) {
            // Clears the subtitle line on pause so old text does not stay on screen.
            view?.showSubtitles("")
        }
    }

    fun setPlayerTracks(tracks: List<PlayerTrackInfo>) {
        val videoTracks = tracks.filter { it.isVideoTrack }
        bandwidths = videoTracks
                .map {
                    PlayerBandwidthItem(
                            it.name.orEmpty(),
                            it.isAudio,
                            it.bitrate,
                            it.isAuto)
                }
        // Tracks are matched to items by bitrate, so when two items share a bitrate the first one
        // wins. For example, with an auto track and a 2000 track both marked playback, the
        // selection follows the auto track and the active one is 2000.
        val selectedBitrate = videoTracks.firstOrNull { it.isPlayback }?.bitrate
        val activeBitrate = videoTracks.firstOrNull { it.isPlayback && !it.isAuto }?.bitrate
        selectedBandwidth = bandwidths.firstOrNull { it.bitrate == selectedBitrate }
        activeBandwidth = bandwidths.firstOrNull { it.bitrate == activeBitrate }
        // Only the first track of each language is kept, so repeated languages show up once.
        audios = tracks.filter { it.isAudioTrack }
                .distinctBy { it.language }
                .map { PlayerLanguageItem.fromTrack(resources, it) }
        // Track ids are compared as strings against the item ids.
        val selectedAudioId = tracks.firstOrNull { it.isAudioTrack && it.isPlayback }?.id?.toString()
        selectedAudio = audios.firstOrNull { it.id == selectedAudioId }
        subtitles = tracks.filter { it.isTimedTextTrack }
                .distinctBy { it.language }
                .map { PlayerLanguageItem.fromTrack(resources, it) }
        val selectedSubtitleId = tracks.firstOrNull { it.isTimedTextTrack && it.isPlayback }?.id?.toString()
        selectedSubtitle = subtitles.firstOrNull { it.id == selectedSubtitleId }

        // Select preferred languages stored in player preferences
        selectedAudio?.let { selectedAudioItem ->
            audios.firstOrNull { audioItem -> audioItem.language == PlayerPreferencesHelper.getAudioTrackDefaultLanguage() }
                    ?.let { preferredAudioItem ->
                        subtitles.firstOrNull { subtitleItem -> subtitleItem.language == PlayerPreferencesHelper.getTimedTextTrackDefaultLanguage() }
                                .let { preferredSubtitleItem ->
                                    if (selectedSubtitle?.language != preferredSubtitleItem?.language
                                            || selectedAudioItem.language != preferredAudioItem.language) {
                                        // This runs only when an audio track is playing and the
                                        // saved audio language is in the list. A saved subtitle
                                        // language that matches nothing gives null, which sends
                                        // the player an audio-only change.
                                        selectAudioAndSubtitle(preferredAudioItem, preferredSubtitleItem)
                                    }
                                }
                    }
        }

        updateState()
    }

    /**
     * This is false when there is no active bandwidth.
     */
    fun isAudioPlaying(): Boolean = activeBandwidth?.audioOnly == true

    fun cleanTracks() {
        audios = emptyList()
        subtitles = emptyList()
        bandwidths = emptyList()
    }

    fun onControlsHidden() = setSettingsState(ControlsStatus.HIDE)

    fun selectAuto() {
        // This goes through the override, so it does nothing if auto is already selected or no
        // auto item exists.
        bandwidths.firstOrNull { it.auto }?.let { selectBandwidth(it) }
    }

    fun updateBuffering(bitrate: Int) {
        // A negative bitrate means not buffering. For example, -1 gives false and 0 gives true.
        buffering = bitrate >= 0
        updateState()
    }

    override fun selectScaleType(type: ScaleType) {
        scaleType = type
        view?.showCurrentScaleType(type)
        if (type != ScaleType.UNSUPPORTED) {
            selectScaleType.invoke(type)
        }
    }

    override fun selectAudio(audio: PlayerLanguageItem) {
        // The same item is not sent again; a new audio choice is sent together with the current
        // subtitle.
        if (selectedAudio != audio) {
            selectedAudio = audio
            selectAudioAndSubtitle(selectedAudio, selectedSubtitle)
        }
    }

    override fun selectSubtitle(subtitle: PlayerLanguageItem) {
        if (selectedSubtitle != subtitle) {
            selectedSubtitle = subtitle
            selectAudioAndSubtitle(selectedAudio, selectedSubtitle)
        }
    }

    override fun selectBandwidth(bandwidth: PlayerBandwidthItem) {
        if (selectedBandwidth != bandwidth) {
            selectedBandwidth = bandwidth
            // The assignment above makes the non-null assertion hold.
            selectBandwidth.invoke(selectedBandwidth!!)
            updateState()
        }
    }

    override fun showBandwidthSelection() = setSettingsState(ControlsStatus.BANDWITH_SELECT)

    override fun showLanguageSelection() = setSettingsState(ControlsStatus.LANGUAGE_SELECT)

    private fun selectAudioAndSubtitle(audio: PlayerLanguageItem?, subtitle: PlayerLanguageItem?) {
        // Apply audio and subtitle languages to preferences
        audio?.let { PlayerPreferencesHelper.setAudioTrackDefaultLanguage(it.language) }
        // A null subtitle clears the saved subtitle language.
        subtitle?.let { PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(it.language) }
                ?: PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(null)

        // With no subtitle, only the audio callback fires; otherwise the subtitle callback gets
        // both, and its audio may be null.
        if (subtitle == null && audio != null) {
            selectAudio.invoke(audio)
        } else {
            selectSubtitle.invoke(audio, subtitle)
        }

        updateState()
    }

    private fun setSettingsState(state: ControlsStatus) {
        // Setting the same state again is ignored, so nothing is rendered or logged.
        if (controlsStatus != state) {
            controlsStatus = state
            LogTv.d(this, "change state - ", controlsStatus)
            updateState()
        }
    }

    private fun updateState() {
        // hasLanguageOptions needs two or more audios or at least one subtitle. For example, 1
        // audio and 0 subtitles gives false. canSwitchToAuto needs an auto item that is not
        // already selected.
        view?.renderState(PlaybackSettings.State(
                audioOnly = isAudioPlaying(),
                hasLanguageOptions = audios.size > 1 || subtitles.isNotEmpty(),
                hasBandwidthOptions = bandwidths.size > 1,
                canSwitchToAuto = selectedBandwidth?.auto != true && bandwidths.any { it.auto },
                isBuffering = buffering,
                isPlaying = isPlaying,
                selectionMode = when (controlsStatus) {
                    ControlsStatus.LANGUAGE_SELECT -> LanguageSelection(
                            audios, subtitles,
                            selectedSubtitle, selectedAudio)
                    ControlsStatus.BANDWITH_SELECT -> BandwidthSelection(bandwidths, activeBandwidth, selectedBandwidth)
                    // A null selection mode means no panel is shown.
                    ControlsStatus.HIDE -> null
                }
        ))
    }
}
