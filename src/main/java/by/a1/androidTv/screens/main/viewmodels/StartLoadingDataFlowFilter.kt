/*
 * Passes a Boolean flow through, dropping false values, by wrapping each downstream collector in a
 * filtering collector.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StartLoadingDataFlowFilter(
	private val upstream: Flow<Boolean>
) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		upstream.collect(StartLoadingDataFlowFilterCollector(collector))
	}
}
