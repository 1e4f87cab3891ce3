/*
 * Writes each preview count state from a flow, including offline and loading states, into the
 * dialog fragment's previewCount.
 */
package by.a1.smartphone.features.filters.dialog

import by.a1.common.utils.MayOfflineOrLoading
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewCountCollector(
    private val fragment: FiltersDialogFragment,
) : FlowCollector<MayOfflineOrLoading<Int>> {

    /**
     * Each emitted value replaces the previous one right away, with no buffering.
     */
    override suspend fun emit(value: MayOfflineOrLoading<Int>) {
        fragment.previewCount = value
    }
}
