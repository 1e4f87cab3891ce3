/*
 * Releases the view model's speech recorder when Compose disposes the effect holding this result.
 */
package by.a1.androidTv.screens.search

import androidx.compose.runtime.DisposableEffectResult

public class SearchPageDisposeEffect(private val vm: SearchAndroidTvViewModel) : DisposableEffectResult {
    override fun dispose() {
        vm.releaseSpeechRecorder()
    }
}
