/*
 * Navigates to the offline page on every emitted value and ignores the value itself, so upstream
 * must filter out false.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

internal class OfflineNavigationCollector(
    private val activity: MainActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.router.navigateToOfflinePage()
    }
}
