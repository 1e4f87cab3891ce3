/*
 * Minimal channel nested in an event: id, name, optional images and an optional catchup
 * availability object from catchup_availability.
 */
package com.talnemex.v3.dto

import by.a1.common.content.events.dto.CatchupAvailabilityDto

import com.google.gson.annotations.SerializedName

class ShortEventChannelDto(
    val id: String,
    val name: String,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    val images: List<ImageDto>?
)
