/*
 * Describes a page as read by Gson: its identity, slug, index flag, images, resource types and
 * blocks, plus subpages of the same type, so one response can form a tree. equals, hashCode and
 * toString walk that tree through the lists and visit blocks and subpages element by element, in
 * order. As in the block class, absent keys keep their defaults and explicit JSON nulls give null.
 */
package by.a1.common.cleanarchitecture.data.model.page

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

class PageItemResponse(
    @SerializedName("id")
    private val pageId: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("slug")
    val slug: String? = "",
    @SerializedName("index_page")
    val indexPage: Boolean? = null,
    @SerializedName("object")
    val objectType: String? = "",
    @SerializedName("images")
    val images: List<ImageResponse>? = listOf(),
    @SerializedName("resource_types")
    val resourceTypes: List<String>? = listOf(),
    @SerializedName("blocks")
    val blocks: List<BlockItemResponse>? = listOf(),
    @SerializedName("subpages")
    val subpages: List<PageItemResponse>? = listOf(),
) {
    val id
        get() = pageId

    /**
     * Recurses into every block and subpage, so the cost grows with the size of the tree. Lists
     * with the same items in a different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageItemResponse) return false

        if (pageId != other.pageId) return false
        if (name != other.name) return false
        if (slug != other.slug) return false
        if (indexPage != other.indexPage) return false
        if (objectType != other.objectType) return false
        if (images != other.images) return false
        if (resourceTypes != other.resourceTypes) return false
        if (blocks != other.blocks) return false
        if (subpages != other.subpages) return false

        return true
    }

    /**
     * Follows the field order of equals and counts null as 0. An all-null page hashes to 0.
     */
    override fun hashCode(): Int {
        var result = pageId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (indexPage?.hashCode() ?: 0)
        result = 31 * result + (objectType?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (resourceTypes?.hashCode() ?: 0)
        result = 31 * result + (blocks?.hashCode() ?: 0)
        result = 31 * result + (subpages?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PageItemResponse(id=$pageId, name=$name, slug=$slug, indexPage=$indexPage, type=$objectType, images=$images, resourceTypes=$resourceTypes, blocks=$blocks, subpages=$subpages)"
    }
}
