/*
 * Connects screens to HudPlayer, the minimized player. showHud packs the content identity, stream,
 * progress and player into a HudContext and hands it over. createPlayer and
 * releasePlayerIfContentChanged decide, by comparing content ids, whether the HUD's player is
 * taken over or released. resumeMain sends a local broadcast carrying a flag that isHudIntent
 * later checks to recognise intents sent from here.
 */
package com.talnemex.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnemex.app.Page
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libhud.HudContext
import com.talnemex.libhud.HudPlayer
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import by.a1.common.content.ContentIdentity
import java.io.Serializable

object HudHelper {

    private const val HUD_SOURCE_KEY = "hud_source_key"

    fun resumeMain(context: Context) {
        val intent = Intent(Page.RESUME_MAIN)
        intent.putExtra(HUD_SOURCE_KEY, true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Non-null only while the HUD both holds a player and has a source id.
     */
    val hudId: String?
        get() {
            val id = HudPlayer.sourceId
            return if (id != null && HudPlayer.hasHudPlayer) id else null
        }

    fun isHudIntent(intent: Intent?): Boolean {
        return intent?.getBooleanExtra(HUD_SOURCE_KEY, false) ?: false
    }

    val isHudActive: Boolean
        get() = HudPlayer.isHudActive()

    /**
     * Returns null when the HUD has no player, so the caller must create its own. If the HUD is
     * playing "42", a request for "42" reuses the captured player, while a request for "7"
     * releases it and creates a new one. A null contentId matches a null sourceId.
     */
    fun createPlayer(contentId: String?): TalneMexMediaPlayer? {
        return if (HudPlayer.hasHudPlayer) {
            val hudPlayer =
                if (contentId == HudPlayer.sourceId) HudPlayer.closeHudAndCapturePlayer() else {
                    HudPlayer.closeHudAndReleasePlayer()
                    null
                }

            val player = hudPlayer ?: MediaPlayerCreationHelper.createMediaPlayer()
            LogTv.d(
                this,
                "HudHelper createPlayer player=", player
            )
            player
        } else {
            LogTv.d(
                this,
                "HudHelper createPlayer returning null"
            )
            null
        }
    }

    fun showHud(
        identity: ContentIdentity,
        source: StreamSource,
        progress: PlayerProgress?,
        player: TalneMexMediaPlayer?,
        restoreIntent: Intent,
        previewUri: String? = null,
        needMinimizeApplication: Boolean = true,
        uiMode: HudContext.HudUiMode = HudContext.HudUiMode.Default,
        extras: Bundle? = null
    ) {
        // With null progress, or any other progress type, duration and position stay 0, so the HUD
        // starts from the beginning.
        var duration = 0
        var position = 0
        if (progress is PlayerProgress.Vod) {
            duration = progress.durationMs
            position = progress.positionMs
        } else if (progress is PlayerProgress.Timeshift) {
            duration = progress.maxOffset
            position = progress.offset
        }
        // The cast requires the concrete identity to be Serializable at runtime.
        restoreIntent.putExtra("item", identity as Serializable)
        Log.d(this, "playMinimized() duration=$duration position=$position")
        // The seek position is set on the source before the HUD is shown, so the HUD opens at the
        // point the full player had reached.
        source.seekPositionMs = position
        HudPlayer.showHUD(
            HudContext(source)
                .setReturnIntent(restoreIntent)
                .setPlayer(player)
                .setVodDuration(duration)
                .setImageUri(previewUri)
                .setUiMode(uiMode)
                .setExtras(extras)
                .needMinimizeApplicationOnHudStart(needMinimizeApplication)
                .setEventsListeners(listOf(HudEventsListener()))
        )
    }

    /**
     * Uses the same id comparison as createPlayer but never captures the player; a matching id
     * leaves the HUD untouched.
     */
    fun releasePlayerIfContentChanged(contentId: String?) {
        if (HudPlayer.hasHudPlayer && contentId != HudPlayer.sourceId)
            HudPlayer.closeHudAndReleasePlayer()
    }
}
