/*
 * Banner timer data: a title, an event start date as a raw string, and a banner id.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import com.google.gson.annotations.SerializedName

data class BannerTimerResponse(
    @SerializedName("title") val title: String? = "",
    @SerializedName("event_start_date") val eventStartDate: String? = "",
    @SerializedName("banner_id") val bannerId: String? = ""
)
