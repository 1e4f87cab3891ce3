/*
 * Holds the single global notification on screen and the countdown shown beside it.
 * displayNotification first clears the current one, then publishes the new notification in
 * notificationUiState. For TIMER notifications it also starts a CountDownTimer that writes whole
 * seconds left into timerState. For auto-hiding notifications that are not BUTTON type, it starts
 * a delayed coroutine that hides them. Whichever fires first calls clearNotification, which
 * cancels the other, and then calls hideCallBack. A direct clearNotification call does not call
 * it.
 */
package by.a1.androidTv.newscreens.helper.manager.notification

import android.os.CountDownTimer
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class GlobalNotificationManager {

    /**
     * SupervisorJob keeps one failed hide coroutine from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var hideJob: Job? = null
    private var countDownTimer: CountDownTimer? = null

    val notificationUiState = createStateFlow<GlobalNotificationUi?>(null)

    val timerState = createStateFlow<Int?>(null)

    fun displayNotification(notification: GlobalNotificationUi, hideCallBack: (() -> Unit)? = null) {

        // Cancels the previous notification's timers, so a stale hide or countdown cannot close
        // this one.
        clearNotification()
        notificationUiState.value = notification

        if (notification.rightType == NotificationRightType.TIMER) {
            startTimer(notification.timeoutMs, hideCallBack)
        }

        // BUTTON notifications stay until cleared, even with autoHide true.
        if (notification.autoHide && notification.rightType != NotificationRightType.BUTTON) {
            startHideTimer(notification.timeoutMs, hideCallBack)
        }
    }

    fun clearNotification() {
        hideJob?.cancel()
        hideJob = null

        countDownTimer?.cancel()
        countDownTimer = null

        timerState.value = null
        notificationUiState.value = null
    }

    private fun startHideTimer(timeoutMs: Long, hideCallBack: (() -> Unit)? = null) {
        hideJob = scope.launch {
            delay(timeoutMs)
            clearNotification()
            hideCallBack?.invoke()
        }
    }

    private fun startTimer(timeoutMs: Long, hideCallBack: (() -> Unit)? = null) {

        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(timeoutMs, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 3998 ms left shows 3, and anything under 1000 ms
                // is 0.
                val seconds = (millisUntilFinished / 1000L).toInt()

                if (seconds == 0) {
                    timerState.value = 0
                    cancel()
                    clearNotification()
                    hideCallBack?.invoke()
                } else {
                    timerState.value = seconds
                }
            }

            override fun onFinish() {
                // The last tick may not reach zero, so clear here as well.
                timerState.value = 0
                clearNotification()
                hideCallBack?.invoke()
            }

        }.start()
    }
}
