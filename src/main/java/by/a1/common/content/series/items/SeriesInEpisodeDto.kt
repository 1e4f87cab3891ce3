/*
 * Holds the series data carried inside an episode, which Gson fills from the JSON field names in
 * each annotation.
 */
package by.a1.common.content.series.items

import by.a1.common.content.ExternalCatalogDto
import by.a1.common.content.base.dtos.ItemWithImagesDto
import com.google.gson.annotations.SerializedName

/**
 * The JSON has_season flag is read into showSeasonHeaders, and catalog is nullable so
 * external_catalog may be missing.
 */
data class SeriesInEpisodeDto(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("external_catalog")
    val catalog: ExternalCatalogDto?,

    @SerializedName("studios")
    val studios: List<ItemWithImagesDto>,

    @SerializedName("has_season")
    val showSeasonHeaders: Boolean
)
