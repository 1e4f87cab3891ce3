/*
 * Runs one sleep timer at a time: it waits a chosen number of seconds, shows toast warnings
 * through the injected callback, then tries to put the device into standby. updateTimer replaces
 * any running countdown scope and publishes a Started status. Completion and cancelTimer publish
 * Idle through the subject returned by getStatus. Standby runs on a background thread and tries
 * reflective PowerManager.goToSleep, then two su-based power-key commands, and finally opens the
 * home screen. buildTimerOptions builds the fixed menu of durations and marks the entry that
 * matches the current status.
 */
package com.talnemex.utils.timer

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import fe.ActivityHelper
import ic.R
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Observable
import rx.subjects.BehaviorSubject

class SleepTimerHelper(private val showToast: (String, Int) -> Unit) {

    /**
     * A BehaviorSubject replays its latest status to new subscribers, but it holds nothing until
     * the first onNext.
     */
    private val statusSubject = BehaviorSubject.create<SleepTimerStatus>()
    /**
     * The scheduled option; it is set to null on completion and when an unfinished timer is
     * cancelled.
     */
    private var timer: ChangePasswordState? = null
    private val ntp = Ntp.getInstance(TvApplication.instance)
    /**
     * Each countdown gets its own scope, so cancelling the scope stops the whole countdown
     * coroutine.
     */
    private var job: CoroutineScope? = null

    // Tries each standby method in turn; falls back to the home screen if all fail.
    private fun launchStandbyThread(context: Context) {
        // The reflective call and the shell processes block, so they run on a separate thread.
        val thread = Thread {
            if (goToSleep(context))
                Log.d("PlatformHelper", "Standby reached")
            else if (sendPowerKey() || runShellStandby())
                Log.d("PlatformHelper", "Standby reached")
            else {
                context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                Log.d(
                    "PlatformHelper",
                    "Cannot go to standby. All attempts were unsuccessful"
                )
            }
        }
        thread.start()
    }

    private fun sendPowerKey():Boolean {
        Log.d("PlatformHelper", "Sending power key")
        try {
            // Opens a root shell and feeds commands on stdin; closing the stream after "exit" lets
            // waitFor return.
            val process = Runtime.getRuntime().exec("su")
            process.outputStream.write("input keyevent 26\n".toByteArray())
            process.outputStream.write("exit\n".toByteArray())
            process.outputStream.close()
            process.waitFor()
            process.destroy()
            // True means the shell finished without an IOException or interruption; the process
            // exit status is not read.
            return true
        } catch (e: InterruptedException) {
            Log.d("PlatformHelper", "goToStandby error: " + e.message)
        } catch (e: IOException) {
            Log.d("PlatformHelper", "goToStandby error: " + e.message)
        }

        return false
    }

    private fun runShellStandby():Boolean {
        try {
            // Whitespace splitting yields the five separate arguments su, -c, input, keyevent, 26,
            // which ProcessBuilder passes without a shell.
            val command = "su -c input keyevent 26".split("\\s+".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            val process = ProcessBuilder(*command).start()
            process.waitFor()
            process.destroy()
            return true
        } catch (e: InterruptedException) {
            Log.d("PlatformHelper", "goToStandby error: " + e.message)
        } catch (e: IOException) {
            Log.d("PlatformHelper", "goToStandby error: " + e.message)
        }
        return false
    }

    fun cancelTimer() : Boolean{
        // The toast is shown only for a set, unfinished timer, but Idle is published and the job
        // is cancelled on every call.
        timer?.also {
            if (!it.isFinished()) {
                val text = TvApplication.instance.getString(R.string.sleep_timer_canceled)
                showToast(text, Toast.LENGTH_LONG)
                timer = null
            }
        }
        statusSubject.onNext(SleepTimerStatus.Idle)
        job?.cancel()
        return true
    }

    // PowerManager.goToSleep is a hidden API, so it is reached by reflection.
    @Suppress("deprecation")
    fun goToSleep(context: Context):Boolean {
        val pm =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        try {
            val goToSleepMethod = pm.javaClass.getMethod(
                "goToSleep",
                Long::class.javaPrimitiveType
            )
            // The current uptime is passed as the sleep event time.
            goToSleepMethod.invoke(pm, SystemClock.uptimeMillis())
            return true
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            return false
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            return false
        }

    }

    fun updateTimer(timer: ChangePasswordState) {
        // A finished option, such as the zero-second "off" entry, is handled as a cancel.
        if (timer.isFinished()) {
            cancelTimer()
        } else {
            this.timer = timer
            // The previous countdown is stopped before a new scope is created, so only one
            // countdown is ever pending.
            job?.cancel()

            job = CoroutineScope(Dispatchers.Default).also {
                it.launch {
                    // For 600 seconds the coroutine waits 540 s, warns, and waits 60 s more, for
                    // 600 s in total. For 45 seconds, or exactly 60, it announces the title at
                    // once and then waits the full duration.
                    if (timer.seconds > 60) {
                        delay((timer.seconds - 60) * 1000)
                        withContext(Dispatchers.Main) {
                            showToast(
                                TvApplication.instance.getString(R.string.tv_will_turn_off),
                                Toast.LENGTH_LONG
                            )
                        }
                        delay(60 * 1000)
                    } else {
                        withContext(Dispatchers.Main) {
                            showToast(
                                TvApplication.instance.getString(R.string.tv_turn_off_in) + " " + timer.title,
                                Toast.LENGTH_LONG
                            )
                        }
                        delay(timer.seconds * 1000)
                    }
                    withContext(Dispatchers.Main) {
                        showToast(
                            TvApplication.instance.getString(R.string.tv_turning_off) + " " + timer.title,
                            Toast.LENGTH_LONG
                        )
                    }
                    // This still runs on the Default dispatcher; the standby itself then moves to
                    // its own thread.
                    standbyFromActivity()
                    // The qualifier is needed because the parameter `timer` shadows the field.
                    this@SleepTimerHelper.timer = null
                    statusSubject.onNext(SleepTimerStatus.Idle)
                }
            }


            // This is published right after launch and pairs the option with the NTP time at
            // start.
            statusSubject.onNext(SleepTimerStatus.Started(ntp.now(), timer))
        }
    }

    private fun standbyFromActivity() {
        // The helper's activity serves as the context for PowerManager and for the home-screen
        // intent.
        val activity = ActivityHelper.getActivity()
        launchStandbyThread(activity)
    }

    fun getStatus(): Observable<SleepTimerStatus> {
        return statusSubject
    }

    companion object {

        /**
         * For 90, the result uses hours_minutes with 1 and 30. For 120, hours only with 2. For 20,
         * minutes only with 20.
         */
        private fun formatMinutes(minutes: Int, resources: Resources): String {
            val hours = minutes / 60
            val remainingMinutes = minutes % 60

            val minutesWord = resources.getQuantityString(R.plurals.minute,remainingMinutes)

            return when {
                hours > 0 -> {
                    val hoursWord = resources.getQuantityString(R.plurals.hour,hours)
                    if (remainingMinutes != 0)
                        resources.getString(R.string.sleep_timer_hours_minutes,hours,hoursWord,remainingMinutes,minutesWord)
                    else
                        resources.getString(R.string.sleep_timer_hours,hours,hoursWord)
                }
                else -> resources.getString(R.string.sleep_timer_minutes,remainingMinutes,minutesWord)
            }
        }

        fun buildTimerOptions(status: SleepTimerStatus): List<ChangePasswordState> {
            val resources = TvApplication.instance.resources
            // Durations are in minutes and become seconds in the state, so 10 becomes 600. Zero is
            // the off entry.
            return listOf(0, 10, 20, 30, 60, 120).map { timer ->
                val title = if (timer == 0) {
                    resources.getString(R.string.sleep_timer_off)
                } else {
                    formatMinutes(timer, resources)
                }
                // Matching compares title text, and it uses formatMinutes even for 0 rather than
                // the off title.
                val isCurrent = (status as? SleepTimerStatus.Started)?.timer?.title == formatMinutes(timer, resources)
                ChangePasswordState(title, timer * 60, isCurrent)
            }
        }
    }
}
