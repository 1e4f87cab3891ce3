/*
 * Publishes the latest stream-fetch request for a big banner through a StateFlow, which keeps only
 * the most recent request.
 */
package by.a1.common.content.banners

import by.a1.common.content.banners.items.BigBannerItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BannerStreamRequests {

    data class Request(val banner: BigBannerItem, val attempt: Long)

    private val pending: MutableStateFlow<Request?> = MutableStateFlow(null)
    private var nextAttempt: Long = 0L

    val requests: StateFlow<Request?> = pending.asStateFlow()

    @Synchronized
    fun request(banner: BigBannerItem) {
        // Banners without a video id, or that already carry a stream item, are ignored.
        if (banner.video?.id.isNullOrBlank()) return

        val streamItem = banner.streamItem
        if (streamItem != null) return

        // The rising counter makes repeat requests for one banner unequal, so the StateFlow still
        // emits them.
        nextAttempt += 1L
        pending.value = Request(banner, nextAttempt)
    }
}
