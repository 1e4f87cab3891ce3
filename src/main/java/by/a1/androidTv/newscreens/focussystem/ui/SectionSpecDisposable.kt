/*
 * Cleanup result for a Compose DisposableEffect: when the effect is disposed, every spec in the
 * list given at construction has its section unregistered from the focus registry and its key
 * removed from the focus controller.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.runtime.DisposableEffectResult
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusController
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusRegistry

private class SectionSpecDisposable(
    private val sections: List<TvFocusSectionSpec>,
    private val focusRegistry: TvFocusRegistry,
    private val focusController: TvFocusController
) : DisposableEffectResult {
    override fun dispose() {
        sections.forEach { spec ->
            focusRegistry.unregisterSection(spec.sectionKey)
            // Both stores are cleared for each key in the same pass, so neither keeps a key that
            // the other has dropped.
            focusController.removeSectionKey(spec.sectionKey)
        }
    }
}
