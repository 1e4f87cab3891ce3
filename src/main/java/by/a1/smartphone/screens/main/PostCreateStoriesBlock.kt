/*
 * Opens the stories screen once the activity's navigation graph is ready, unless the app is
 * offline, was launched from a deep link, or the stories repository returns null.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.offline.OfflineModeManager
import kotlinx.coroutines.flow.first

class PostCreateStoriesBlock(
    private val activity: MainActivity
) {
    suspend fun run() {
        // Wait until the navigation graph has been set
        activity.isGraphSet.first(::isGraphSetReady)
        if (OfflineModeManager.isOffline) return
        if (activity.startedWithDeeplink) return

        if (activity.storiesRepository.get() != null) {
            activity.router.navigateToStories()
        }
    }
}
