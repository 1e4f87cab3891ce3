/*
 * Describes a card collection: its identity, name, description, update interval and SEO text, plus
 * nested layout settings and a search-filter group.
 */
package by.a1.common.cleanarchitecture.data.model.cardcollection

import by.a1.common.cleanarchitecture.data.model.filters.CollectionFiltersGroupResponse
import com.google.gson.annotations.SerializedName

/**
 * layoutSettings and searchFilters are tagged with the keys card_config and search_filters_group.
 * The interval and both nested objects default to null, and the strings default to empty.
 */
data class CardCollectionResponse(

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
    @SerializedName("seo_title")
    val seoTitle: String? = "",
    @SerializedName("seo_keywords")
    val seoKeywords: String? = "",
    @SerializedName("seo_description")
    val seoDescription: String? = "",
    @SerializedName("card_config")
    val layoutSettings: CardLayoutSettingsResponse? = null,
    @SerializedName("search_filters_group")
    val searchFilters: CollectionFiltersGroupResponse? = null

)
