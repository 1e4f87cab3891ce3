/*
 * Holds a short channel blackout record with its start and end as raw strings, live and catch-up
 * flags, a message and the affected channel item.
 */
package by.a1.common.cleanarchitecture.data.model.content.channels.blackouts

import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse
import unnamed.hn7

/**
 * Strings default to empty, while flags and the channel default to null.
 */
data class ShortBlackoutResponse(
    @hn7("start_at") val startAt: String? = "",
    @hn7("end_at") val endAt: String? = "",
    @hn7("catchup_available") val catchupAvailable: Boolean? = null,
    @hn7("message") val message: String? = "",
    @hn7("live_available") val liveAvailable: Boolean? = null,
    @hn7("channel") val channel: ContentTypedItemResponse? = null
)
