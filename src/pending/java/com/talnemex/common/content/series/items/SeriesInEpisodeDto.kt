package com.talnemex.common.content.series.items

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.ExternalCatalogDto
import com.talnemex.common.content.base.dtos.ItemWithImagesDto

/**
 * Series
 * @param showSeasonHeaders Say whether to show season title or not
 */
data class SeriesInEpisodeDto(
    val id: String,
    val name: String,
    @SerializedName("external_catalog")
    val catalog: ExternalCatalogDto?,
    val studios: List<ItemWithImagesDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean
)
