/*
 * Cold Boolean flow that passes on only the true values from its source, leaving the filtering to
 * SignInFlowFilterCollector.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SignInFlowFilter(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(SignInFlowFilterCollector(collector))
    }
}
