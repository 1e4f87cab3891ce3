/*
 * Describes a program with genres, countries, year, cast, images and type, read through Gson keys.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field except id is nullable, so callers must handle absent lists and missing year or type.
 */
class ProgramDto(
    val id: String,
    val genres: List<ItemWithNameDto>?,
    @SerializedName("production_countries") val countries: List<String>?,
    @SerializedName("production_year") val productionYear: Int?,
    @SerializedName("cast_members") val castMembers: List<CastMemberDto>?,
    val images: List<ImageDto>?,
    @SerializedName("program_type") val programType: ItemWithNameDto?
)
