/*
 * Wraps a main screen state flow so that collectors receive only states that have menu items and
 * no splash screen.
 */
package by.a1.androidTv.screens.main

import by.a1.androidTv.screens.main.viewmodels.MainScreenState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SplashlessStateFlow(
    private val flow: Flow<MainScreenState>
) : Flow<MainScreenState> {
    override suspend fun collect(collector: FlowCollector<MainScreenState>) {
        // Each collection wraps the caller's collector in its own filtering collector.
        flow.collect(SplashlessStateCollector(collector))
    }
}
