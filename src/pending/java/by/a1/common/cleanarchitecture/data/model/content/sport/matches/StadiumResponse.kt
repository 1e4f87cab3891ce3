/*
 * A stadium's title and city, both defaulting to empty but nullable.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import unnamed.JsonField

data class StadiumResponse(
    @JsonField("title") val title: String? = "",
    @JsonField("city") val city: String? = ""
)
