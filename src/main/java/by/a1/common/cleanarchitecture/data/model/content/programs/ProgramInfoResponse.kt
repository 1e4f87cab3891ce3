/*
 * Carries a program's descriptive data parsed from JSON by Gson, each property bound to the key
 * named in its SerializedName annotation.
 */
package by.a1.common.cleanarchitecture.data.model.content.programs

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and absent keys keep the defaults: null, or an empty string for id;
 * countries is read from the production_countries key.
 */
internal data class ProgramInfoResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("genres") val genres: List<ContentItemWithNameResponse>? = null,
    @SerializedName("production_countries") val countries: List<ContentItemWithNameResponse>? = null,
    @SerializedName("production_year") val productionYear: Int? = null,
    @SerializedName("cast_members") val castMembers: List<ContentCastMemberResponse>? = null,
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("program_type") val programType: ContentItemWithNameResponse? = null
)
