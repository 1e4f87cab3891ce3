package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

// Forwards only true values to the wrapped collector.
fun FlowCollector<Boolean>.filterTrue() = FlowCollector<Boolean> {
    // Upstream stays suspended until the wrapped collector finishes handling true.
    if (it) {
        this@filterTrue.emit(it)
    }
}
