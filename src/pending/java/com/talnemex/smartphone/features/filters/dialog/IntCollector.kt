/*
 * Collects a flow of integer resources and hands each emitted value to the fragment's
 * setDisplayResultFor, in the order they arrive.
 */
package com.talnemex.smartphone.features.filters.dialog

import com.talnemex.common.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class IntCollector(
    private val fragment: FiltersDialogFragment,
) : FlowCollector<Resource<Int>> {
    override suspend fun emit(value: Resource<Int>) {
        fragment.setDisplayResultFor(value)
    }
}
