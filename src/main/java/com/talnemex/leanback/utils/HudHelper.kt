/*
 * Connects the HUD player with the main TV screens. showHud hands the current stream, progress and
 * player to HudPlayer, then sends a local broadcast that resumes the main page. createPlayer takes
 * the HUD's player back when the same content is reopened. The extra added to that broadcast lets
 * receivers use isHudIntent to recognise it. All HUD state lives in HudPlayer, which this object
 * reads and drives; its init block also closes the HUD when the profile changes.
 */
package com.talnemex.leanback.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnemex.activity.LauncherActivity
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libhud.HudContext
import com.talnemex.libhud.HudPlayer
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import by.a1.common.content.ContentIdentity
import rx.android.schedulers.AndroidSchedulers
import java.io.Serializable

object HudHelper {
    private const val HUD_SOURCE_KEY = "hud_source_key"

    /**
     * Runs on first access to this object; mapping to the profile id before distinctUntilChanged
     * means repeated emissions of the same profile do not close the HUD.
     */
    init {
        // Close the hud whenever the current profile changes
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                if (isHudActive()) {
                    HudPlayer.closeHudAndReleasePlayer()
                }
            })
    }

    fun resumeMain(context: Context) {
        val intent = Intent(Page.RESUME_MAIN)
        intent.putExtra(HUD_SOURCE_KEY, true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun isClosingByHome(): Boolean =
        !HudPlayer.isHudActive() && LastStartedActivityLink.getActivity() is LauncherActivity

    /**
     * Null unless a HUD player exists, even when HudPlayer still reports a source id.
     */
    val hudId: String?
        get() = HudPlayer.sourceId?.takeIf { HudPlayer.hasHudPlayer }

    fun isHudActive(): Boolean {
        return HudPlayer.isHudActive()
    }

    /**
     * Null when there is no HUD player, so the caller builds its own. The same non-empty id reuses
     * the HUD's player, or a new one if capture returns null. Any other id releases the HUD player
     * before a new one is created.
     */
    fun createPlayer(contentId: String?): TalneMexMediaPlayer? {
        if (HudPlayer.hasHudPlayer) {
            if (!contentId.isNullOrEmpty() && contentId == HudPlayer.sourceId) {
                return HudPlayer.closeHudAndCapturePlayer()
                    ?: MediaPlayerCreationHelper.createMediaPlayer()
            } else {
                HudPlayer.closeHudAndReleasePlayer()
                return MediaPlayerCreationHelper.createMediaPlayer()
            }
        }

        return null
    }

    /**
     * False for a null intent or one without the extra.
     */
    fun isHudIntent(intent: Intent?) = intent?.getBooleanExtra(HUD_SOURCE_KEY, false) ?: false

    fun showHud(
        identity: ContentIdentity,
        source: StreamSource,
        progress: PlayerProgress?,
        player: TalneMexMediaPlayer?,
        restoreIntent: Intent,
        previewUri: String? = null
    ) {
        val activity = LastStartedActivityLink.getActivity()

        // For timeshift, the maximum offset serves as duration and the current offset as position;
        // other progress types, including null, give 0 and 0.
        val (duration, position) = when (progress) {
            is PlayerProgress.Vod -> {
                progress.durationMs to progress.positionMs
            }
            is PlayerProgress.Timeshift -> {
                progress.maxOffset to progress.offset
            }
            else -> {
                0 to 0
            }
        }

        restoreIntent.putExtra("item", identity as Serializable)

        Log.d(this, "playMinimized() duration=$duration position=$position")

        // Setting the seek position on the source lets the HUD start from where playback was.
        source.seekPositionMs = position

        HudPlayer.showHUD(
            HudContext(source)
                .setReturnIntent(restoreIntent)
                .setPlayer(player)
                .setVodDuration(duration)
                .setImageUri(previewUri)
                .setUiMode(HudContext.HudUiMode.Tv)
                .needMinimizeApplicationOnHudStart(false)
                .setEventsListeners(
                    listOf<AbstractMediaPlayerEventsListener>(
                        object : AbstractMediaPlayerEventsListener() {
                            override fun onError(what: Int, extra: Int) {
                                Log.d(this, "onError() what=$what extra=$extra")
                            }

                            override fun onInfo(what: Int, extra: Int) {
                                Log.d(this, "onInfo() what=$what extra=$extra")
                            }
                        }
                    )
                )
        )

        // With no last started activity the resume broadcast is skipped, although the HUD has
        // already been shown.
        resumeMain(activity ?: return)
    }
}
