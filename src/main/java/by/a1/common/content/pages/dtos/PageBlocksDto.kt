/*
 * Gson model for a page's block list, with its id and an optional competition id.
 */
package by.a1.common.content.pages.dtos

import com.google.gson.annotations.SerializedName

class PageBlocksDto(
  @SerializedName("id") val id: String,
  @SerializedName("blocks") val blocks: List<BlockDto>?,
  @SerializedName("competition_id") val competitionId: String?,
)
