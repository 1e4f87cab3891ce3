/*
 * Click action that writes its fixed index into the shared selected-subtitle state when invoked.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableIntState

internal class SubtitleSelectAction(
    private val index: Int,
    private val selectedSubtitle: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        selectedSubtitle.intValue = index
    }
}
