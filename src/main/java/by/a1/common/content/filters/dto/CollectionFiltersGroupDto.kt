/*
 * Holds one filter group: an id and its filters, each defaulting to empty when missing.
 */
package by.a1.common.content.filters.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CollectionFiltersGroupDto(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("items")
    val items: List<FilterDto> = emptyList()
) : Serializable
