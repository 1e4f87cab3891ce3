/*
 * Carries the short form of a VOD item as Gson reads it, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import by.a1.common.content.base.dtos.ItemWithImagesDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import com.google.gson.annotations.SerializedName

/**
 * releaseDate stays an unparsed string; catalog, read from external_catalog, and markers may be
 * null, whereas genres, images and studios are declared non-null lists.
 */
class ShortVodDto(
    val id: String,
    val name: String,
    @SerializedName("release_date")
    val releaseDate: String?,
    val genres: List<ItemWithNameDto>,
    val images: List<ImageDto>,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>
)
