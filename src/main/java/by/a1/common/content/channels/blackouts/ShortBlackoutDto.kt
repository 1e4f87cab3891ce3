/*
 * Gson shape of one blackout as the blackouts endpoint returns it. BlackoutItem.fromDto turns it
 * into the app model.
 */
package by.a1.common.content.channels.blackouts

import by.a1.common.content.base.dtos.TypedItemDto
import com.google.gson.annotations.SerializedName

/**
 * Times stay raw strings here and are parsed only by BlackoutItem.fromDto. Message is the only
 * nullable field.
 */
class ShortBlackoutDto(
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
    @SerializedName("catchup_available")
    val catchupAvailable: Boolean,
    @SerializedName("message")
    val message: String?,
    @SerializedName("live_available")
    val liveAvailable: Boolean,
    @SerializedName("channel")
    val channel: TypedItemDto
)
