/*
 * Describes a radio station; number is a required string, while name and description may be null.
 */
package com.talnemex.v3.dto

class RadioStationDto(
    val id: String,
    val name: String?,
    val description: String?,
    val number: String,
    val genres: List<ItemWithNameDto>?,
    val images: List<ImageDto>?
)
