/*
 * Gson mapping of the card collection JSON, where the SerializedName keys give the wire field
 * names. It is Serializable and is converted into the domain model by CardCollection.fromDto.
 */
package by.a1.common.content.cardCollection

import by.a1.common.content.filters.dto.CollectionFiltersGroupDto
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CardCollectionDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String?,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("update_interval") val updateInterval: Int?,
    @SerializedName("seo_title") val seoTitle: String?,
    @SerializedName("seo_keywords") val seoKeywords: String?,
    @SerializedName("seo_description") val seoDescription: String?,
    @SerializedName("card_config") val layoutSettingsDto: CardLayoutSettingsDto?,
    @SerializedName("search_filters_group") val searchFilters: CollectionFiltersGroupDto?,
) : Serializable
