/*
 * Gson maps a program JSON object onto this class using the SerializedName keys, so
 * production_year fills productionYear. Every field except id is nullable, which means a key
 * missing from the response leaves that field null.
 */
package by.a1.common.content.programs

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.ItemWithNameDto

import com.google.gson.annotations.SerializedName

data class ProgramDto (
    @SerializedName("id")
    val id: String,
    @SerializedName("genres")
    val genres: List<ItemWithNameDto>?,
    @SerializedName("production_countries")
    val countries: List<String>?,
    @SerializedName("production_year")
    val productionYear: Int?,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("program_type")
    val programType: ItemWithNameDto?
)
