/*
 * ProgramDto is the Gson model for a program from the EPG programs endpoint. SerializedName maps
 * the snake_case JSON keys. Every field except id is nullable, because an expanded relation may be
 * missing.
 */
package com.talnemex.common.content.programs

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.images.ImageDto

data class ProgramDto(
    val id: String,
    val genres: List<ItemWithNameDto>?,
    @SerializedName("production_countries") val countries: List<String>?,
    @SerializedName("production_year") val productionYear: Int?,
    @SerializedName("cast_members") val castMembers: List<CastMemberDto>?,
    val images: List<ImageDto>?,
    @SerializedName("program_type") val programType: ItemWithNameDto?,
)
