/*
 * Emits the fixed card list, unchanged, to the supplied collector in one call each time it is
 * invoked.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.FlowCollector

internal class LoadChannelsImmediate(
    private val base: List<CardInfo>
) {
    suspend operator fun invoke(collector: FlowCollector<List<CardInfo>>) {
        collector.emit(base)
    }
}
