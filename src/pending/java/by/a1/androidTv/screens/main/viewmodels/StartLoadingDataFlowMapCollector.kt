/*
 * Maps each config load state to one Boolean for the downstream collector and, as a side effect,
 * writes progress or an error into the view model's main screen state before emitting.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.MainErrorState
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class StartLoadingDataFlowMapCollector(
	private val collector: FlowCollector<Boolean>,
	private val model: NewMainAndroidTvViewModel
) : FlowCollector<ConfigUseCase.ConfigLoadState> {
	override suspend fun emit(value: ConfigUseCase.ConfigLoadState) {
		val state = value
		collector.emit(
			if(state.isFinished && state.isSuccess) { // configs loaded successfully
				true
			} else {
				if(state.isFinished) { // finished with an error
					model.mainScreenStateFlow.update {
						it.copy(errorScreenState = MainErrorState.LoadingConfigsError)
					}
					false
				} else {
					// Still loading: the splash shows the counts as given, such as 2 of 5 configs,
					// and false is emitted.
					model.mainScreenStateFlow.update {
						it.copy(
							splashScreenState = SplashScreenState.PreLoad.LoadingConfigs(
								loadedCount = state.loadedCount,
								totalCount = state.totalCount,
							)
						)
					}
					false
				}
			}
		)
	}
}
