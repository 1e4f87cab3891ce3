/*
 * Plays a trailer full screen in landscape with ads, casting, minimizing, screen locking and the
 * HUD turned off. onCreate reads the trailer and related list from the arguments, wraps them in a
 * PlayerContent, builds a PlayerController, binds it to the layout and starts playback. A state
 * callback finishes the activity once prepared playback returns to idle, and onKeyDown routes
 * volume keys to the controller during local playback.
 */
package com.talnemex.activity

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import com.talnemex.api.lists.DataListBase
import com.talnemex.content.IContent
import com.talnemex.data.TrailerData
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.PlayerContent
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.viewmodel.player.PlayerController

class TrailerActivity : ViewModelContextActivityDeprecated() {

    private var playerPrepared: Boolean = false
    private lateinit var playerController : PlayerController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val item = argumentsSafe.getParcelable<TrailerData>("item")
        val relatedList = argumentsSafe.getParcelable<DataListBase<IContent>>("related")
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.player)

        val playerContent = PlayerContent()
        // The nullable cast lets a null item pass through to setContent.
        playerContent.setContent(item as IContent?, relatedList)
        playerController = PlayerController(this, playerContent)
        with(playerController) {
            controls.isFullscreen = true
            controls.isMinimizable = false
            advertisementController.isAdsEnabled = false
            orientationController.forceLockLandscape()
            orientationController.isForceRotationEnabled = false
            screenLocker.isScreenLockerEnabled = false
            chromecastEnabled = false
            localPlayer.isHudAvailable = false
            toolbarHolder.update()
        }

        binding.setVariable(BRJava.MODEL, playerController)
        window.setBackgroundDrawableResource(R.color.player_fullscreen_window_background_color)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Close the activity once playback returns to idle after having been prepared
        playerController.state.addOnPropertyChangedCallback(ObservableImpl({
            // The flag keeps an idle state seen before preparation from closing the activity.
            if (playerController.state.isIdle && playerPrepared) {
                playerPrepared = false
                finish()
            } else if (playerController.state.isPrepared) {
                playerPrepared = true
            }
        }))

        // Playback starts only after the callback is registered, so the prepared transition is
        // observed.
        playerController.play()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (playerController.state.isPrepared) {
            if (!playerController.activePlayer.isRemote) {
                // Volume keys return the volume model's result directly; other keys, remote
                // playback or an unprepared player fall through to the default handling.
                when (event.keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> return playerController.volumeModel.changeVolume(1)
                    KeyEvent.KEYCODE_VOLUME_DOWN -> return playerController.volumeModel.changeVolume(-1)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
