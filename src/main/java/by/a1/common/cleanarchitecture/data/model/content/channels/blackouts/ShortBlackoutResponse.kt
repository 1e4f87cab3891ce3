/*
 * Holds a short channel blackout record with its start and end as raw strings, live and catch-up
 * flags, a message and the affected channel item.
 */
package by.a1.common.cleanarchitecture.data.model.content.channels.blackouts

import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse
import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty, while flags and the channel default to null.
 */
data class ShortBlackoutResponse(
    @SerializedName("start_at") val startAt: String? = "",
    @SerializedName("end_at") val endAt: String? = "",
    @SerializedName("catchup_available") val catchupAvailable: Boolean? = null,
    @SerializedName("message") val message: String? = "",
    @SerializedName("live_available") val liveAvailable: Boolean? = null,
    @SerializedName("channel") val channel: ContentTypedItemResponse? = null
)
