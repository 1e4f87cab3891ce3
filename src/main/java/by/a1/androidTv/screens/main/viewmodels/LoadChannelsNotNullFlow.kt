/*
 * Narrows a nullable page-item flow to its single-collection items by routing the source through
 * LoadChannelsNotNullCollector, so nulls never reach downstream.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.pages.dtos.PageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadChannelsNotNullFlow(
    private val source: Flow<PageItem?>,
) : Flow<PageItem.SingleCollection> {
    override suspend fun collect(collector: FlowCollector<PageItem.SingleCollection>) {
        source.collect(LoadChannelsNotNullCollector(collector))
    }
}
