/*
 * Forwards only single-collection page items to the wrapped collector and drops every other value,
 * including null.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.pages.dtos.PageItem
import kotlinx.coroutines.flow.FlowCollector

class LoadChannelsNotNullCollector<T>(
    private val collector: FlowCollector<PageItem.SingleCollection>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The nullable cast lets null through, but a non-null value that is not a PageItem throws
        // ClassCastException.
        val item = value as PageItem?
        if (item is PageItem.SingleCollection) {
            collector.emit(item)
        }
    }
}
