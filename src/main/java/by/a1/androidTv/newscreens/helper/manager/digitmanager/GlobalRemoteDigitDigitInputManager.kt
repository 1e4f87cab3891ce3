/*
 * Routes digit presses from the remote into one of two streams, channel digits or PIN digits,
 * according to the current mode, which starts as CHANNEL. Callers set mode and pass each key event
 * to handleKeyEvent, and collectors of channelDigits or pinDigits receive the digits; in NONE mode
 * every digit is dropped.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import android.view.KeyEvent
import by.a1.uikit.helper.digitFromKeyEvent
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import toothpick.InjectConstructor

@InjectConstructor
class GlobalRemoteDigitDigitInputManager : IGlobalRemoteDigitInputManager {

    private val modeState = createStateFlow(GlobalDigitMode.CHANNEL)

    var mode: GlobalDigitMode
        get() = modeState.value
        set(value) {
            modeState.value = value
        }

    /**
     * tryEmit never suspends here. Up to 20 digits wait for a slow collector, and after that the
     * oldest are dropped. With no collector at all, digits are lost because nothing is replayed.
     */
    private val channelDigitsMutable = MutableSharedFlow<Int>(
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val channelDigits: SharedFlow<Int> = channelDigitsMutable.asSharedFlow()

    private val pinDigitsMutable = MutableSharedFlow<Int>(
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val pinDigits: SharedFlow<Int> = pinDigitsMutable.asSharedFlow()

    fun handleKeyEvent(event: KeyEvent) {
        // Only the first down event counts, so holding a key sends one digit rather than one per
        // autorepeat. Keys that digitFromKeyEvent does not map return null and are ignored.
        if (event.action != KeyEvent.ACTION_DOWN || event.repeatCount > 0) return

        val digit = event.digitFromKeyEvent() ?: return

        when (modeState.value) {
            GlobalDigitMode.NONE -> Unit
            GlobalDigitMode.CHANNEL -> channelDigitsMutable.tryEmit(digit)
            GlobalDigitMode.PIN -> pinDigitsMutable.tryEmit(digit)
        }
    }

}
