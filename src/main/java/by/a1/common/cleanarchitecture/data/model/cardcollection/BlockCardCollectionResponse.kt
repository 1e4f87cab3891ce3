/*
 * Gson model of a card collection block, which nests its card layout settings and its search
 * filter group.
 */
package by.a1.common.cleanarchitecture.data.model.cardcollection

import by.a1.common.content.filters.dto.CollectionFiltersGroupDto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values, but an explicit
 * JSON null still replaces them.
 */
data class BlockCardCollectionResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("slug")
    val slug: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("update_interval")
    val updateInterval: Int? = null,
    @SerializedName("card_config")
    val layoutSettings: CardLayoutSettingsResponse? = null,
    @SerializedName("search_filters_group")
    val searchFilters: CollectionFiltersGroupDto? = null,
)
