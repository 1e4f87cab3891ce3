package by.a1.common.content.pages.dtos

import com.google.gson.annotations.SerializedName

/**
 * Gson shape of one tab of a personal page.
 */
class TabDto(
  @SerializedName("id") val id: String,
  @SerializedName("object") val type: String,
  @SerializedName("title") val title: String,
  @SerializedName("resource_types") val resource_types: List<String>,
)
