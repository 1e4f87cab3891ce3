/*
 * Writes this action's fixed index into the shared selected-audio state each time it is invoked.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableIntState

private class SelectAudioAction(
    private val index: Int,
    private val selectedAudio: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedAudio.intValue = index
    }
}
