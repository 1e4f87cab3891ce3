/*
 * Describes one page decoded from JSON, including its type, images, blocks and an optional
 * external link. Subpages holds further PageDto values, so one response can carry a whole tree of
 * pages.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class PageDto(
    val id: String,
    val uid: String,
    val slug: String,
    val name: String?,
    @SerializedName("object")
    val type: String?,
    @SerializedName("navigation_page_id")
    val navigationPageId: String?,
    val subpages: List<PageDto>?,
    val images: List<ImageDto>?,
    val blocks: List<BlockDto>?,
    @SerializedName("external_resource_url")
    val url: String?,
    @SerializedName("external_browser")
    val openInExternalBrowser: Boolean?
)
