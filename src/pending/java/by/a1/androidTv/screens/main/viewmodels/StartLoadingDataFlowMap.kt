/*
 * Turns config load states into Booleans, true only once loading finished successfully; each
 * collect wraps the downstream collector in a mapping collector that also updates model state.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StartLoadingDataFlowMap(
	private val upstream: Flow<ConfigUseCase.ConfigLoadState>,
	private val model: NewMainAndroidTvViewModel
) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		upstream.collect(StartLoadingDataFlowMapCollector(collector, model))
	}
}
