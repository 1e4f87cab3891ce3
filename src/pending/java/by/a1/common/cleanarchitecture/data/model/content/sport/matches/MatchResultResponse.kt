/*
 * One competitor's score in a match, tied to the competitor by id.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import unnamed.JsonField

data class MatchResultResponse(
    @JsonField("competitor_id") val competitorId: String? = null,
    @JsonField("score") val score: Int? = null,
)
