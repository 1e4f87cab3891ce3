/*
 * After waiting delaysMs, relaunches a live channel through playerLaunchController with the
 * AUTO_RECOVERY trigger. When data is ready, it starts playback in the current mode and marks live
 * recovery; a failure is only logged.
 */
package by.a1.androidTv.newscreens.player

import android.util.Log
import by.a1.common.player.analytics.ContentStartTrigger
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.delay

private suspend fun NewPlayerViewModel.scheduleLiveAutoRecovery(delaysMs: Long, channelId: String) {
    delay(delaysMs)
    Log.i("LiveAutoRecovery", "relaunch #$relaunchCount for $channelId")
    playerLaunchController.launchChannel(
        channelId = channelId,
        trigger = ContentStartTrigger.AUTO_RECOVERY,
        onDataReady = { data ->
            launchPlayback(
                data = data,
                mode = modeState.value,
                readyWhenLoaded = true,
                trigger = ContentStartTrigger.AUTO_RECOVERY
            )
            setLiveRecovering(true)
        },
        onFailed = { error ->
            SentryLogcatAdapter.g(
                "LiveAutoRecovery",
                "relaunch failed: $error"
            )
        }
    )
    // The pending channel is cleared once launchChannel returns, whichever callback ran.
    pendingChannelId = null
}
