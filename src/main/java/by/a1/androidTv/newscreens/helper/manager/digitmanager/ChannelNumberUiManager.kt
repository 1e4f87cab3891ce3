/*
 * Builds a channel number of up to three characters from single digit presses or a replacement
 * string, and publishes it through numberState. Each accepted change restarts a three second timer
 * on the main dispatcher, and that timer clears the number, the input time and the flow.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

@InjectConstructor
class ChannelNumberUiManager : IChannelNumberUiManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var hideJob: Job? = null
    private var number = ""
    private var lastInputTime = 0L
    private val numberFlow = createStateFlow("")
    override val numberState: StateFlow<String> = numberFlow

    companion object {}

    override fun appendDigit(digit: String) {
        val now = System.currentTimeMillis()

        // Input after more than a second starts a new number
        if (number.isNotEmpty() && now - lastInputTime > 1000) {
            // Example: "5" at 0 ms, then "7" at 1500 ms gives "7", not "57".
            number = ""
        }
        // A leading zero is ignored, so "0" alone never starts a number.
        if (number.isEmpty() && digit == "0") return

        // Digits past the third are dropped: "123" then "4" stays "123" and does not restart the
        // hide timer.
        if (number.length >= 3) return

        number += digit
        lastInputTime = now

        numberFlow.value = number
        scheduleHide()
    }

    override fun replaceNumber(newValue: String) {
        // Whitespace is trimmed and only the first three characters are kept, so " 12345 " becomes
        // "123"; blank input leaves the state unchanged.
        val normalized = newValue.trim().take(3)
        if (normalized.isEmpty()) return

        number = normalized
        lastInputTime = System.currentTimeMillis()
        numberFlow.value = number
        scheduleHide()
    }

    private fun scheduleHide() {
        // Cancelling the earlier job means only the latest input's timer clears the number.
        hideJob?.cancel()
        hideJob = scope.launch {
            delay(3000)
            number = ""
            lastInputTime = 0L
            numberFlow.value = ""
        }
    }
}
