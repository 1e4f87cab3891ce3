/*
 * Gson model of one block on a page as the API sends it; PageBlockItem.fromDto turns it into a
 * typed block item through PageBlockType.fromDto, which may reject it.
 */
package by.a1.common.content.pages.dtos

import by.a1.common.content.cardCollection.CardCollectionDto
import by.a1.common.content.filters.dto.CollectionFiltersGroupDto
import com.google.gson.annotations.SerializedName

/**
 * Only title is mutable. The nested card collection and filters group stay null for blocks whose
 * JSON lacks them.
 */
data class BlockDto(
  @SerializedName("id") val id: String,
  @SerializedName("title") var title: String,
  @SerializedName("resource_types") val contentTypes: List<String>?,
  @SerializedName("object") val type: String,
  @SerializedName("card_collection") val cardCollection: CardCollectionDto?,
  @SerializedName("search_filters_group") val searchFilters: CollectionFiltersGroupDto?,
  @SerializedName("competition_id") val competitionId: String?,
  @SerializedName("channel_slug") val channelSlug: String?,
  @SerializedName("competition_stage_id") val stageId: String?,
  @SerializedName("recommendation_context") val recommendationContext: String?,
)
