/*
 * Adapts a plain callback into a flow collector: each emitted list of section specs is passed
 * unchanged to the handler, on the collecting coroutine.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import kotlinx.coroutines.flow.FlowCollector

private class SectionListCollector(
    private val handler: (List<TvFocusSectionSpec>) -> Unit
) : FlowCollector<List<TvFocusSectionSpec>> {
    override suspend fun emit(value: List<TvFocusSectionSpec>) {
        handler(value)
    }
}
