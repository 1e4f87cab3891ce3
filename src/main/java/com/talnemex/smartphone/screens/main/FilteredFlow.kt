/*
 * Wraps a Boolean flow so that each collector receives only its true values, by wrapping that
 * collector.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun Flow<Boolean>.filterTrue() = object : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this@filterTrue.collect(collector.filterTrue())
    }
}
