/*
 * Text shown on a banner's big-screen block, parsed by Gson.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import com.google.gson.annotations.SerializedName

data class BannerTextBlockResponse(
    @SerializedName("title") val title: String? = "",
    @SerializedName("subtitle") val subtitle: String? = "",
    @SerializedName("button_text") val buttonText: String? = "",
    val ratings: BannersLinkedContentRatingResponse? = null,
    @SerializedName("other_data") val info: String? = ""
)
