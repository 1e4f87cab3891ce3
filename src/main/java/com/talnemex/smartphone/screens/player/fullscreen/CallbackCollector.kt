/*
 * Invokes the stored callback on each Unit emission, so any exception it throws reaches the
 * collecting coroutine.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

private class CallbackCollector(
    private val callback: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        callback()
    }
}
