package by.a1.androidTv.newscreens.helper.manager.digitmanager

import kotlinx.coroutines.flow.StateFlow

/**
 * The channel number typed on the remote: its current text, a digit added to it, or the whole
 * number replaced.
 */
interface IChannelNumberUiManager {
    val numberState: StateFlow<String>

    fun appendDigit(digit: String)

    fun replaceNumber(newValue: String)
}
