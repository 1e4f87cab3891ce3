/*
 * Re-emits each upstream Boolean unchanged and in order, and each collect call collects the
 * upstream again.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun Flow<Boolean>.passThrough() = object : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this@passThrough.collect {
            collector.emit(it)
        }
    }
}
