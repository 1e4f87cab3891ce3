/*
 * Disposal handler that asks the search view model to release its speech recognizer once the
 * composition holding this effect is disposed.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.runtime.DisposableEffectResult

import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchViewModel

class SearchScreenDisposeEffect(
    private val viewModel: SearchViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.releaseSpeechRecognizer()
    }
}
