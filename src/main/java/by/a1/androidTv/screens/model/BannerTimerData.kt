/*
 * Holds a mutable time-difference state paired with a replaceable countdown timer.
 */
package by.a1.androidTv.screens.model

import android.os.CountDownTimer
import androidx.compose.runtime.MutableState

data class BannerTimerData(
    val timeDifference: MutableState<Long>,
    var countDownTimer: CountDownTimer?
)
