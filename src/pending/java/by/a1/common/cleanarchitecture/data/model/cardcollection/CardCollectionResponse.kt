/*
 * Describes a card collection: its identity, name, description, update interval and SEO text, plus
 * nested layout settings and a search-filter group.
 */
package by.a1.common.cleanarchitecture.data.model.cardcollection

import by.a1.common.cleanarchitecture.data.model.filters.CollectionFiltersGroupResponse
import unnamed.hn7

/**
 * layoutSettings and searchFilters are tagged with the keys card_config and search_filters_group.
 * The interval and both nested objects default to null, and the strings default to empty.
 */
data class CardCollectionResponse(

    @hn7("id")
    val id: String? = "",
    @hn7("slug")
    val slug: String? = "",
    @hn7("name")
    val name: String? = "",
    @hn7("description")
    val description: String? = "",
    @hn7("update_interval")
    val updateInterval: Int? = null,
    @hn7("seo_title")
    val seoTitle: String? = "",
    @hn7("seo_keywords")
    val seoKeywords: String? = "",
    @hn7("seo_description")
    val seoDescription: String? = "",
    @hn7("card_config")
    val layoutSettings: CardLayoutSettingsResponse? = null,
    @hn7("search_filters_group")
    val searchFilters: CollectionFiltersGroupResponse? = null

)
