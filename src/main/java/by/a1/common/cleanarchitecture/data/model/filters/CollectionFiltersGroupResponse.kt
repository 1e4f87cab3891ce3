/*
 * Groups FilterResponse items under one id; items default to null and id to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.filters

import com.google.gson.annotations.SerializedName

data class CollectionFiltersGroupResponse(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("items")
    val items: List<FilterResponse>? = null
)
