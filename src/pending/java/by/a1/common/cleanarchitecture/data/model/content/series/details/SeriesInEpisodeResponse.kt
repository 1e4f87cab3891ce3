/*
 * Holds the series data carried inside an episode payload. Every property is nullable with a
 * default, so any field may be missing.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.details

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithImagesResponse
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse
import unnamed.hn7

data class SeriesInEpisodeResponse(
    @hn7(value = "id")
    val id: String? = "",
    @hn7(value = "name")
    val name: String? = "",
    @hn7(value = "external_catalog")
    val catalog: ExternalCatalogItemResponse? = null,
    @hn7(value = "studios")
    val studios: List<ContentItemWithImagesResponse>? = null,
    @hn7(value = "has_season")
    val showSeasonHeaders: Boolean? = null
)
