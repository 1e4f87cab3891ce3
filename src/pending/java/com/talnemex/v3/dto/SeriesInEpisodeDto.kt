/*
 * Holds the series fields nested in an episode; as a data class, instances compare and hash by all
 * six properties.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class SeriesInEpisodeDto(
    val id: String,
    val name: String,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean
)
