/*
 * Filters a flow of string sets so only non-empty sets reach the collector; empty sets are
 * skipped, not replaced.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptySetFlow(private val upstream: Flow<Set<String>>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect { if (it.isNotEmpty()) collector.emit(it) }
    }
}
