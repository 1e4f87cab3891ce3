/*
 * Declares the player screen contract: a view that renders State and can close, and a presenter
 * covering playback, the surface lifecycle, seeking, content switching, remote key handling and
 * track or bandwidth selection. State is a sealed hierarchy of Loading, Error, BlockingContent,
 * Advertising and PlayingContent. Only the last two must carry content. ControlsMode selects the
 * overlay that PlayingContent shows. InitialContent wraps four kinds of starting content, and each
 * kind exposes a string id.
 */
package com.talnemex.androidtv.mvp.contracts

import by.a1.common.features.advertisement.AdPlayerState
import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.SeekInfo
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import com.talnemex.v3.contract.PinCodeValidator
import by.a1.common.content.ContentIdentity
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.PlayerHolder

object PlayerScreen {

    interface View {
        val pinValidatorView: PinCodeValidator.View

        fun renderState(state: State)
        fun close()

    }

    interface Presenter {
        fun retryAfterError()
        fun requestPinAndPlay()

        fun setContent(identity: ContentIdentity)

        fun changeVolume(up: Boolean)
        fun setBandwidth(bandwidth: PlayerBandwidth)
        fun setLanguage(language: PlayerLanguage)
        fun playMinimized(resumeMain: Boolean = true)

        fun onSurfaceDestroyed()
        /**
         * The surface argument is nullable, so the presenter has to handle a created holder that
         * has no surface adapter.
         */
        fun onSurfaceCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract?)
        fun onSurfaceSizeChanged(size: Size?)
        fun close()
        fun seekToOnAir()
        fun seekToPreviousEvent()
        fun seekToNextEvent()

        fun switchToNextContent(): Boolean
        fun switchToPreviousContent(): Boolean

        fun togglePlayPausePlayback()
        fun onRewindPressed(seekInfo: SeekInfo?)
        fun onRewindReleased()
        fun onUpPressed()
        fun onDownPressed()
        fun onTouchwheelPressed()
        fun onTouchwheelReleased()

        fun startSubtitlesSelection()
        fun startAudioSelection()
        fun startBandwidthSelection()
        fun showOrTickleControls()
        fun toggleScaleType()

        fun onRelatedItemSelected(content: ContentIdentity)

        fun goToProductsByContent(router: Router)
        fun goToContentInfo(router: Router)
    }

    sealed class State {
        /**
         * Defaults to null. Loading, Error and BlockingContent override it with a nullable value,
         * while Advertising and PlayingContent override it as non-null, so a branch on those two
         * can use content directly.
         */
        open val content: PlayerContentInfoItem? = null

        class Loading(override val content: PlayerContentInfoItem? = null) : State()

        /**
         * reason is an Android string resource id, and it defaults to the generic unknown player
         * error message.
         */
        class Error(
            override val content: PlayerContentInfoItem?,
            val reason: Int = R.string.unknown_player_error
        ) : State()

        /**
         * reasonText defaults to an empty string and okButtonText to null, so callers need only
         * the availability state and the content when no custom wording is needed.
         */
        class BlockingContent(
            val reason: WatchAvailabilityState,
            override val content: PlayerContentInfoItem?,
            val reasonText: String = "",
            val okButtonText: String? = null
        ) : State()

        class Advertising(
            override val content: PlayerContentInfoItem,
            val adState: AdPlayerState.Active
        ) : State()

        /**
         * controls tells the view which overlay to show. The trailing nullable Int defaults to
         * null when it is not given.
         */
        class PlayingContent(
            val playbackState: PlaybackState,
            val controls: ControlsMode,
            override val content: PlayerContentInfoItem,
            val dvbChannelPositionInputInProgress: Int? = null
        ) : State()
    }

    enum class ControlsMode {
        HIDDEN,
        PLAYBACK,
        BANDWIDTH_SELECTION,
        AUDIO_LANGUAGE_SELECTION,
        SUBTITLES_LANGUAGE_SELECTION,
        CONTENT_LABEL_ONLY
    }

    /**
     * Each variant derives id from its payload, so code that keys on the starting content can read
     * id without matching the variant.
     */
    sealed class InitialContent {
        abstract val id: String

        data class ById(
            val identity: ContentIdentity
        ) : InitialContent() {
            override val id: String = identity.id
        }

        data class Trailer(
            val content: TrailerItem
        ) : InitialContent() {
            override val id: String = content.id
        }

        data class Highlight(
            val content: MatchHighlightItem
        ) : InitialContent() {
            override val id: String = content.id
        }

        data class File(
            val content: MediaFileItem
        ) : InitialContent() {
            /**
             * The other variants assign a String id directly, whereas the media file's id is
             * turned into its string form here.
             */
            override val id: String = content.id.toString()
        }
    }

    sealed class BlockingReason
}
