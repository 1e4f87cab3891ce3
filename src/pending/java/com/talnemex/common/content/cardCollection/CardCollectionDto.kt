/*
 * Gson shape of a collection, with snake_case keys mapped through SerializedName.
 * CardCollection.fromDto reads it and drops the three seo fields.
 */
package com.talnemex.common.content.cardCollection

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.filters.dto.CollectionFiltersGroupDto
import java.io.Serializable

class CardCollectionDto(
    val id: String,
    val slug: String?,
    val name: String,
    val description: String?,
    @SerializedName("update_interval")
    val updateInterval: Int?,
    @SerializedName("seo_title")
    val seoTitle: String?,
    @SerializedName("seo_keywords")
    val seoKeywords: String?,
    @SerializedName("seo_description")
    val seoDescription: String?,
    @SerializedName("card_config")
    val layoutSettingsDto: CardLayoutSettingsDto?,
    @SerializedName("search_filters_group")
    val searchFilters: CollectionFiltersGroupDto?
) : Serializable
