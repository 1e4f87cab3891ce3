/*
 * Singleton that opens and closes the HUD hosted by HudPlayerService and passes the player between
 * the app and the HUD. showHUD releases any previous player, stores the new HudContext and binds
 * the service on first use. Once the service is connected, or right away if it is already bound,
 * activateHud opens the view. The service reports open and close through OnHUDListener. These
 * callbacks feed a BehaviorSubject of HudState, and on close the playback position is saved.
 * closeHudAndCapturePlayer lets a screen take the player back when the ids match, and releases it
 * otherwise.
 */
package com.talnemex.libhud

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.Analytics
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import rx.Observable
import rx.subjects.BehaviorSubject

object HudPlayer : HudPlayerService.OnHUDListener, ForegroundBackgroundSwitchHandler.Callback {
    /**
     * Starts as CLOSED, so a new subscriber gets a state at once; observeHudState drops repeated
     * equal states.
     */
    private val hudStateSubject = BehaviorSubject.create<HudState>(HudState.CLOSED)
    /**
     * This is the context being shown or the one last closed. onCloseHud replaces it with the
     * service's copy, and closeHudAndCapturePlayer clears it.
     */
    private var hudContext: HudContext? = null
    private var hud: HudPlayerService? = null

    /**
     * Registered when the object is first initialized, so background switches reach onBackground.
     */
    init {
        ForegroundBackgroundSwitchHandler.addCallback(this)
    }

    fun isHudActive(): Boolean {
        return hud != null && hud!!.isOpened
    }

    fun isOpenTimeoutActive(): Boolean {
        return hud != null && hud!!.isOpened && hud!!.isOpenTimeoutActive
    }

    val sourceId: String?
        get() = hudContext?.source?.id

    /**
     * Null once the player has been captured, so a non-null expected id no longer matches in
     * closeHudAndCapturePlayer.
     */
    private val hudId: String?
        get() = sourceId?.takeIf { hasHudPlayer }

    val hasHudPlayer: Boolean
        get() = hudContext?.getPlayer() != null

    val sessionToken: MediaSessionCompat.Token?
        get() = hud?.sessionToken

    /**
     * Binds through the application context so the binding is not tied to an Activity;
     * hudConnection then stores the service and calls activateHud.
     */
    private fun bindHud(context: Context) {
        val applicationContext = context.applicationContext
        applicationContext
            .bindService(
                Intent(applicationContext, HudPlayerService::class.java),
                hudConnection,
                Context.BIND_AUTO_CREATE
            )
    }

    @Throws(RemoteException::class)
    fun bindSessionToActivityIfNeeded(activity: Activity) {
        // Nothing is attached while no service is bound or it has no token yet.
        val sessionToken = sessionToken
        if (sessionToken != null) {
            MediaControllerCompat.setMediaController(
                activity, MediaControllerCompat(
                    activity, sessionToken
                )
            )
        }
    }

    fun observeHudState(): Observable<HudState> {
        return hudStateSubject.asObservable()
            .distinctUntilChanged()
    }

    fun showHUD(context: HudContext) {
        LogTv.d(this, "showHUD")
        // Releases the previous context's player first; if the HUD still reports itself open
        // afterwards, the new context is not stored.
        closeHudAndReleasePlayer()
        if (isHudActive()) {
            return
        }
        hudContext = context
        // Binding is asynchronous the first time; activateHud then runs from onServiceConnected
        // instead of here.
        if (hud == null) {
            bindHud(ApplicationBase.getInstance())
        } else {
            activateHud()
        }
    }

    fun returnToPlayback() {
        hud?.returnToPlayback()
    }

    /**
     * Does nothing without a stored context; a failure opening the view is only logged, and
     * analytics and minimizing still run.
     */
    fun activateHud() {
        val context = hudContext
        if (context != null) {
            try {
                if (hud != null) {
                    hud!!.openView(context)
                }
            } catch (e: Throwable) {
                LogTv.e(this, e)
            }
            Analytics.sendAction("Player", "Show HUD", sourceId, 0)
            if (context.needMinimizeApplicationOnHudStart) {
                val activity = LastStartedActivityLink.getActivity()
                // Nothing is started if no last started activity is recorded.
                activity?.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
            }
        }
    }

    override fun onOpenHud() {
        hudStateSubject.onNext(HudState.OPENED)
    }

    override fun onCloseHud(context: HudContext?) {
        if (context == null) return
        // Keeps the service's copy so a later closeHudAndCapturePlayer takes its player.
        hudContext = context
        // Saved only for a non-negative position with a positive duration; for example, position
        // 5000 with duration 0 is skipped.
        if (context.getPlaybackPosition() >= 0 && context.getVodDuration() > 0) {
            PlayerUtils.putPlaybackToStorage(
                context.source.id,
                context.getPlaybackPosition(), context.getVodDuration(),
                PlayerUtils.isStorageSource(hud?.streamUrl)
            )
        }
        hudStateSubject.onNext(HudState.CLOSED)
    }

    fun closeHudAndReleasePlayer() {
        LogTv.d(this, "closeHudAndReleasePlayer")
        // Errors from closeView are swallowed so the player release below still runs.
        try {
            if (hud != null) {
                hud!!.closeView()
            }
        } catch (e: Throwable) {
        }

        PlayerUtils.releasePlayerInstance(hudContext?.capturePlayer())
    }

    /**
     * A null expectedHudId accepts any player. For example, expected "a" while the HUD holds
     * source "b" releases the player and returns null. Either way hudContext is cleared, and with
     * no context the result is null.
     */
    fun closeHudAndCapturePlayer(expectedHudId: String? = null): TalneMexMediaPlayer? {
        if (isHudActive()) {
            try {
                if (hud != null) {
                    hud!!.closeView(false)
                }
            } catch (e: Throwable) {
            }
        }
        hudContext?.let { context->
            // The HUD id depends on the player, so it is read before the player is captured
            val currentHudId = hudId
            return context.capturePlayer().let { player ->
                when {
                    expectedHudId == null || expectedHudId == currentHudId -> player
                    else -> {
                        PlayerUtils.releasePlayerInstance(player)
                        null
                    }
                }
            }.also { hudContext = null }
        }
        return null
    }

    /**
     * An active HUD is made visible when the app goes to the background.
     */
    override fun onBackground() {
        if (isHudActive()) {
            hud?.setVisible()
        }
    }

    override fun onForeground(topActivity: Activity) {}

    private val hudConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            try {
                LogTv.d(this, "HUD service connected")
                // If the binder is not a HUDBinder the cast throws, the catch below swallows it
                // and hud stays null.
                val player: HudPlayerService = (binder as? HudPlayerService.HUDBinder)?.service as HudPlayerService
                player.setListener(this@HudPlayer)
                hud = player
                activateHud()
            } catch (e: Throwable) {
            }
        }

        // Clearing hud makes isHudActive false, and the next showHUD binds again.
        override fun onServiceDisconnected(name: ComponentName) {
            LogTv.d(this, "onServiceDisconnected")
            hud = null
        }
    }
}
