/*
 * Passes each emitted string to share, together with the main activity.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.screens.main.MainActivity

import kotlinx.coroutines.flow.FlowCollector

class ShareCollector(
    private val activity: MainActivity,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        share(activity, value)
    }
}
