/*
 * Forwards only true values to the wrapped collector and silently discards every false value.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class StartLoadingDataFlowFilterCollector(
	private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) {
		if (value) collector.emit(value)
	}
}
