/*
 * Decides what happens when the user leaves the player: enter picture-in-picture, minimize the
 * app, or close the player. The host pushes the latest playback state, screen status, audio flag
 * and player type through updatePlaybackState, and enterPictureInPictureModeIfNeed reads those
 * cached values. onUserLeaveHint runs that decision only while background playing is enabled. The
 * host forwards system mode changes to onPictureInPictureModeChanged so the state flow mirrors
 * them.
 */
package by.a1.smartphone.features.player.pip

import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Rational

import androidx.fragment.app.FragmentActivity

import by.a1.common.TvApplication
import by.a1.common.player.session.BackgroundPlayingPreference
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.features.player.state.PlayerScreenStatus

import com.talnemex.eventbasedplayer.state.PlaybackState

import kotlinx.coroutines.flow.MutableStateFlow

class PipHelper private constructor(
    private val activity: FragmentActivity,
    private val onClosePlayer: () -> Unit,
) {
    companion object {
        const val pictureSettingsAction = "android.settings.PICTURE_IN_PICTURE_SETTINGS"

        /**
         * Picture-in-picture needs API 26 and the system feature; older versions return false.
         */
        fun isPipSupportedOnDevice(context: Context): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            } else false

        /**
         * Returns null on unsupported devices, so callers must handle having no helper.
         */
        fun createIfSupported(activity: FragmentActivity, onClosePip: () -> Unit) =
            if (isPipSupportedOnDevice(activity)) {
                PipHelper(activity, onClosePip)
            } else {
                null
            }
    }

    val isInPictureInPictureStateFlow = MutableStateFlow(false)
    private var playbackState: PlaybackState? = null
    private var screenStatus: PlayerScreenStatus = PlayerScreenStatus.EXPANDED
    private var isAudio: Boolean = false
    private var playerType: PlayerControllerState.PlayerType? = null

    /**
     * Values are only stored here; call it before each decision so the checks see current
     * playback.
     */
    fun updatePlaybackState(
        playbackState: PlaybackState?,
        screenStatus: PlayerScreenStatus,
        isAudio: Boolean,
        playerType: PlayerControllerState.PlayerType?,
    ) {
        this.playbackState = playbackState
        this.screenStatus = screenStatus
        this.isAudio = isAudio
        this.playerType = playerType
    }

    fun onUserLeaveHint() {
        if (BackgroundPlayingPreference.value) {
            enterPictureInPictureModeIfNeed()
        }
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        isInPictureInPictureStateFlow.value = isInPictureInPictureMode
    }

    /**
     * Without a playback state the player is closed. Audio-only tracks, audio content or
     * Chromecast playback minimize the app instead. Otherwise picture-in-picture starts only when
     * progress is known and the screen is not hidden.
     */
    fun enterPictureInPictureModeIfNeed() {
        if (playbackState != null) {
            if (playbackState?.tracksInfo?.isAudioOnlySelected == true || isAudio
                || playerType == PlayerControllerState.PlayerType.Chromecast
            ) {
                TvApplication.minimizeApplication()
            } else if (playbackState?.progress != null && screenStatus != PlayerScreenStatus.HIDDEN
                && isPipSupportedOnDevice(activity)
            ) {
                // Missing or non-positive dimensions fall back to 16:9, which also keeps the
                // division below from using zero.
                val width = playbackState?.videoSize?.width?.takeIf { it > 0 } ?: 16
                val height = playbackState?.videoSize?.height?.takeIf { it > 0 } ?: 9

                // Ratios outside 1/2.39..2.39 fall back to 16:9; for example, 1920x1080 gives 1.78
                // and is kept, while 3000x1000 gives 3.0 and is replaced.
                activity.enterPictureInPictureMode(
                    PictureInPictureParams.Builder()
                        .setAspectRatio(
                            when (val ratio = width.toDouble() / height) {
                                in (1 / 2.39)..2.39 -> Rational(width, height)
                                else -> {
                                    Rational(16, 9)
                                }
                            }
                        )
                        .build()
                )
            }
        } else onClosePlayer()
    }

    /**
     * Asks app ops without throwing; any mode other than MODE_ALLOWED counts as not permitted.
     */
    fun hasPermission(): Boolean {
        val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.noteOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            activity.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
