/*
 * Filters main screen states before they reach a downstream collector.
 */
package by.a1.androidTv.screens.main

import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.viewmodels.MainScreenState

import kotlinx.coroutines.flow.FlowCollector

internal class SplashlessStateCollector(
    private val collector: FlowCollector<MainScreenState>
) : FlowCollector<MainScreenState> {
    override suspend fun emit(value: MainScreenState) {
        // Both conditions must hold, so a state with an empty menu list or any other splash state
        // is dropped silently.
        if (value.menuItems.isNotEmpty() &&
            value.splashScreenState == SplashScreenState.WithoutSplash
        ) {
            collector.emit(value)
        }
    }
}
