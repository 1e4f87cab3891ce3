/*
 * Gson model of a page as the API sends it. PageItem.fromDto picks the page kind from the "object"
 * type string and recurses into subpages, which have this same shape. Every field except id, uid
 * and slug is nullable, and each gets a default when it is mapped.
 */
package by.a1.common.content.pages.dtos

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class PageDto(
  @SerializedName("id") val id: String,
  @SerializedName("uid") val uid: String,
  @SerializedName("slug") val slug: String,
  @SerializedName("name") val name: String?,
  @SerializedName("object") val type: String?,
  @SerializedName("navigation_style") val navigationStyle: String?,
  @SerializedName("subpages") val subpages: List<PageDto>?,
  @SerializedName("images") val images: List<ImageDto>?,
  @SerializedName("blocks") val blocks: List<BlockDto>?,
  @SerializedName("resource_types") val resourceTypes: List<String>?,
  @SerializedName("external_resource_url") val url: String?,
  @SerializedName("external_browser") val openInExternalBrowser: Boolean?,
  @SerializedName("tabs") val tabs: List<TabDto>?,
  @SerializedName("index_page") val indexPage: Boolean?,
)
