/*
 * Gson fills one banner's content ratings from three sources; a missing key keeps the 0f default.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import com.google.gson.annotations.SerializedName

data class BannersLinkedContentRatingResponse(
    @SerializedName("imdb") val imdb: Float? = 0f,
    @SerializedName("kinopoisk") val kinopoisk: Float? = 0f,
    @SerializedName("users") val users: Float? = 0f
)
