/*
 * Holds the series data carried inside an episode payload. Every property is nullable with a
 * default, so any field may be missing.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.details

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithImagesResponse
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse
import com.google.gson.annotations.SerializedName

data class SeriesInEpisodeResponse(
    @SerializedName(value = "id")
    val id: String? = "",
    @SerializedName(value = "name")
    val name: String? = "",
    @SerializedName(value = "external_catalog")
    val catalog: ExternalCatalogItemResponse? = null,
    @SerializedName(value = "studios")
    val studios: List<ContentItemWithImagesResponse>? = null,
    @SerializedName(value = "has_season")
    val showSeasonHeaders: Boolean? = null
)
