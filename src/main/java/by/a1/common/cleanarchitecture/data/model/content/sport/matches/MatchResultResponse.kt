/*
 * One competitor's score in a match, tied to the competitor by id.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import com.google.gson.annotations.SerializedName

data class MatchResultResponse(
    @SerializedName("competitor_id") val competitorId: String? = null,
    @SerializedName("score") val score: Int? = null,
)
