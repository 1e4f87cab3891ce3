/*
 * Runs one sleep timer at a time on the caller's coroutine scope and stops playback when it
 * expires. startTimer replaces any pending countdown with a new one, shows toasts when the timer
 * is set and when it fires, and publishes Running with an NTP start time. On expiry it stops the
 * PlayerController and returns the state to Idle. cancel resets the state and cancels the job. The
 * companion builds the preset list of durations with localized titles.
 */
package com.talnemex.smartphone.features.player.timer

import android.content.res.Resources
import android.widget.Toast
import com.talnemex.common.TvApplication
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.PlayerController
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import res.PluralResources
import res.StringResources
import toothpick.Scope
import toothpick.ktp.KTP

class SleepTimerHelper(
    private val coroutineScope: CoroutineScope,
    private val showToast: (String, Int) -> Unit
) {

    /**
     * Opens the Toothpick root scope at construction, so PlayerController must already be bound
     * there when this helper is created.
     */
    private val scope: Scope = KTP.openRootScope()
    private val ntp: Ntp = Ntp.get(TvApplication.instance)
    private val state = MutableStateFlow<SleepTimerState>(SleepTimerState.Idle)
    private val playerController: PlayerController = scope.getInstance(PlayerController::class.java)
    /**
     * Lets cancel tell whether a real timer is pending, so the cancelled toast appears only then.
     */
    private var activeTimer: SleepTimer? = null
    private var timerJob: Job? = null

    /**
     * Exposes the state typed as a plain Flow, so callers can observe it but not set it.
     */
    fun getState(): Flow<SleepTimerState> {
        return state
    }

    fun startTimer(timer: SleepTimer) {
        // A timer marked off acts as a cancel request rather than a countdown.
        if (timer.isOff) {
            cancel()
        } else {
            activeTimer = timer
            // Cancelling the previous job first keeps a single countdown alive, so an earlier
            // timer never stops the player.
            timerJob?.cancel()
            timerJob = coroutineScope.launch {
                if (DebugLog.isEnabled()) DebugLog.debug(Log.getTag(), "start sleep timer for ${timer.durationSeconds} seconds")
                // Durations under a minute skip the warning. For example, 30 seconds is one 30 s
                // delay, while 600 seconds is a 540 s delay, then the warning toast, then 60 s
                // more.
                if (timer.durationSeconds < 60) {
                    delay(timer.durationSeconds * 1000L)
                } else {
                    // Warn the user one minute before the timer fires.
                    delay((timer.durationSeconds - 60) * 1000L)
                    showToast(
                        TvApplication.instance.getString(StringResources.sleep_timer_one_minute_left),
                        Toast.LENGTH_LONG
                    )
                    delay(60 * 1000L)
                }
                showToast(
                    "${TvApplication.instance.getString(StringResources.sleep_timer_finished)} ${timer.title}",
                    Toast.LENGTH_LONG
                )
                if (DebugLog.isEnabled()) DebugLog.debug(Log.getTag(), "sleep timer timeout")
                playerController.stop(null)
                activeTimer = null
                state.value = SleepTimerState.Idle
            }
            // The start time comes from the NTP clock, not the device clock.
            state.value = SleepTimerState.Running(ntp.now(), timer)
            showToast(
                "${TvApplication.instance.getString(StringResources.sleep_timer_set)} ${timer.title}",
                Toast.LENGTH_LONG
            )
        }
    }

    fun cancel(): Boolean {
        // When no timer is set, cancel stays silent and still resets the state and cancels the
        // job.
        activeTimer?.let {
            if (!it.isOff) {
                showToast(
                    TvApplication.instance.getString(StringResources.sleep_timer_cancelled),
                    Toast.LENGTH_LONG
                )
                activeTimer = null
            }
        }
        state.value = SleepTimerState.Idle
        timerJob?.cancel()
        return true
    }

    companion object {

        fun getOptions(): List<SleepTimer> {
            val resources = TvApplication.instance.resources
            // Presets are in minutes, and 0 becomes the off entry. Each value is multiplied by 60
            // to give seconds, so 120 becomes 7200.
            return listOf(0, 10, 20, 30, 60, 120).map {
                val title = if (it == 0) {
                    resources.getString(StringResources.sleep_timer_off)
                } else {
                    formatDuration(it, resources)
                }
                SleepTimer(title, it * 60)
            }
        }

        /**
         * Picks a template by the split. For example, 120 gives 2 hours and 0 minutes, so
         * duration_hours is used. 30 gives 0 hours, so duration_minutes is used.
         */
        private fun formatDuration(totalMinutes: Int, resources: Resources): String {
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            val minuteLabel = resources.getQuantityString(PluralResources.minutes, minutes)
            return if (hours > 0) {
                val hourLabel = resources.getQuantityString(PluralResources.hours, hours)
                if (minutes != 0) {
                    resources.getString(
                        StringResources.duration_hours_minutes,
                        hours,
                        hourLabel,
                        minutes,
                        minuteLabel
                    )
                } else {
                    resources.getString(StringResources.duration_hours, hours, hourLabel)
                }
            } else {
                resources.getString(StringResources.duration_minutes, minutes, minuteLabel)
            }
        }
    }
}
