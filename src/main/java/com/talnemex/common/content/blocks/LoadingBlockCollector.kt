/*
 * Maps each numeric loading count to whether this block's index is below it; with index 2, a count
 * of 3 emits true and 2 emits false.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingBlockCollector<T>(
    private val thisUnsafeFlow: FlowCollector<Boolean>,
    private val index: Int,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val loadingIndex = (value as Number).toInt()
        val start = index < loadingIndex
        thisUnsafeFlow.emit(start)
    }
}
