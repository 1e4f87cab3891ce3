/*
 * Inflates the player layout into the given container, binds it to a PlayerController, and turns
 * controller changes into presenter calls and window flags. Construction adds the advertisement
 * layout only when the device reports WebView support, then registers callbacks: state changes
 * update keep-screen-on and report idle or active, timeline changes report the playback position,
 * and overlay permission requests open system settings. The host activity has to pass activity
 * results, key presses and configuration changes to the public handlers. Presenter attach and
 * detach resume and pause the view-model context.
 */
package com.talnemex.v3.view

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout

import com.talnemex.activity.PageContainerActivity
import com.talnemex.libhud.HudPlayer
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.Log
import com.talnemex.v3.contracts.Player
import by.a1.common.content.PlayableContent
import com.talnemex.v3.items.PlaybackPosition
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.MvpViewModelContextWrapper
import com.talnemex.viewmodel.player.LiveTimeline
import com.talnemex.viewmodel.player.LocalPlayer
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.viewmodel.player.VideoTimeline
import com.talnemex.widgets.MinimizableLayout

class PlayerView(
        private val activity: PageContainerActivity,
        playerContainer: MinimizableLayout,
        private val router: Router) : MvpView<Player.Presenter>(), Player.View {

    companion object {
        /**
         * Request code that handleActivityResult matches; it must not clash with other request
         * codes the activity uses.
         */
        private const val OVERLAY_PERMISSION_REQ_CODE = 1234
        private const val FEATURE_WEBVIEW = "android.software.webview"
    }

    private val mvvmContext: MvpViewModelContextWrapper = MvpViewModelContextWrapper(activity)
    val controller: PlayerController
    private var content: PlayableContent? = null
    /**
     * True until the first setState call, which uses it to run the initial-state check once.
     */
    private var firstState: Boolean

    init {
        val view: ViewDataBinding = DataBindingUtil.inflate(activity.layoutInflater, R.layout.player, playerContainer, true)

        val hasWebView = activity.packageManager.hasSystemFeature(FEATURE_WEBVIEW)
        if (hasWebView) {
            // Requires a FrameLayout with id advertisementContainer in the activity, since the
            // non-null cast throws if findViewById finds nothing.
            activity.layoutInflater.inflate(R.layout.player_advertisement, activity.findViewById(R.id.advertisementContainer) as FrameLayout)
        }

        // The third argument is true exactly when the WebView feature is missing, the case in
        // which no advertisement layout was inflated.
        controller = PlayerController(mvvmContext, router, !hasWebView)
        view.setVariable(BRJava.MODEL, controller)

        // Fires on every state change, so the presenter may get onIdle or onActive several times
        // in a row for the same condition.
        controller.state.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                updateKeepScreenOn()

                val state = controller.state
                if (state.isIdle) {
                    presenter?.onIdle()
                } else {
                    presenter?.onActive()
                }
            }
        })

        controller.localPlayer.setOverlayPermissionCallback(object : LocalPlayer.OverlayPermissionCallback {
            override fun requestOverlayPermission() {
                // Below API 23 the callback does nothing, so no overlay permission is requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Samsung on API 23 gets the settings intent without the package URI
                    val isSamsung6 = Build.MANUFACTURER.toLowerCase() == "samsung" && Build.VERSION.SDK_INT == 23
                    // With the package URI the settings screen opens for this app; the Samsung API
                    // 23 case gets the general overlay settings screen.
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, if (isSamsung6) null else Uri.parse("package:" + activity.packageName))
                    try {
                        activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                    } catch (error: ActivityNotFoundException) {
                        Log.e(this@PlayerView, error)
                    }

                }
            }
        })

        // Both timeline callbacks call the same handler, which reads controller.timeline rather
        // than the timeline that fired.
        controller.liveTimeline.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onProgressChanged()
            }
        })

        controller.videoTimeline.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onProgressChanged()
            }
        })

        // Sets the initial flag, since the state callback only runs on later changes.
        updateKeepScreenOn()

        firstState = true
    }

    private fun onProgressChanged() {

        // A live timeline yields Live with its time-shift offset, a video timeline yields Vod with
        // its current position, and any other timeline yields null, so nothing is reported.
        val position: PlaybackPosition? = controller.timeline.let {
            when (it) {
                is LiveTimeline -> PlaybackPosition.Live(it.timeShiftOffset)
                is VideoTimeline -> PlaybackPosition.Vod(it.currentPosition)
                else -> null
            }
        }

        if (position != null) {
            presenter?.onPlaybackPositionChanged(position)
        }
    }

    private fun updateKeepScreenOn() {
        val localPlayer = controller.localPlayer
        // The screen is kept on while either the local player or the advertisement controller is
        // active, and the flag is cleared only when both are idle.
        if (localPlayer.state.isIdle() && controller.advertisementController.isIdle) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun disableForceLock() {
        controller.orientationController.disableForceLock()
    }

    /**
     * Returns true only for this request code on API 23 or above when the permission is actually
     * granted; a declined request returns false, so the caller treats it as unhandled.
     */
    fun handleActivityResult(requestCode: Int): Boolean {
        return if (requestCode == OVERLAY_PERMISSION_REQ_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(activity)) {
            controller.localPlayer.onOverlayPermissionGranted()
            true
        } else {
            false
        }
    }

    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys are handled here only while nothing plays locally
        if (controller.state.isPrepared && !controller.activePlayer.isRemote) {
            return false
        }

        // The key counts as consumed only if changeVolume returns true, with steps of -1 and +1.
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> controller.volumeModel.changeVolume(-1)
            KeyEvent.KEYCODE_VOLUME_UP -> controller.volumeModel.changeVolume(1)
            else -> false
        }
    }

    fun isIdle(): Boolean {
        return controller.state.isIdle
    }

    override fun play() {
        controller.play()
    }

    fun playIfReady() {
        // content comes from the last setState, so before any state arrives, or while it holds
        // null, this does nothing.
        if (content != null) {
            controller.play()
        }
    }

    override fun setState(state: Player.State) {
        content = state.content
        controller.content.setPlayableContent(state.content, state.currentEvent, state.loadingContent)

        // Only the first state is checked: if it has neither content nor loading content, the HUD
        // is closed and its player released. Later empty states do not trigger this.
        if (firstState) {
            firstState = false
            if (state.loadingContent == null
                    && state.content == null) {
                HudPlayer.closeHudAndReleasePlayer()
            }
        }
    }

    fun updateConfiguration(isMaximized: Boolean, isFullscreen: Boolean) {
        controller.controls.isFullscreen = isFullscreen
        controller.controls.isMaximized = isMaximized
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // The view-model context is resumed on attach and paused on detach.
        mvvmContext.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        mvvmContext.onPause()
    }
}
