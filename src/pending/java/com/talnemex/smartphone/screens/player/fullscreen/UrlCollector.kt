/*
 * Passes each emitted string, together with the activity, to shareText.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import by.a1.smartphone.screens.main.MainActivity

import kotlinx.coroutines.flow.FlowCollector

private class UrlCollector(
    private val activity: MainActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        shareText(activity, value)
    }
}
