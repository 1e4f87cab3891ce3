/*
 * Collects quality indices, turns each into a resolution label with TracksInfoBuilder and sets it
 * on the view model's qualityController.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.utils.TracksInfoBuilder
import kotlinx.coroutines.flow.FlowCollector

private class QualityIndexCollector(
    private val model: NewPlayerViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = applyQualityIndex(value)

    private fun applyQualityIndex(index: Int) {
        model.qualityController.setQualityLabel(TracksInfoBuilder.toResolutionLabel(index))
    }
}
