/*
 * Holds one page block as Gson reads it from JSON, mapping snake_case keys to properties through
 * @SerializedName. A block may carry a card collection, a search filter group, a call-to-action
 * banner and OTT and IPTV products, and each nested object is compared through its own equals.
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. Keys
 * missing from the JSON therefore keep their defaults, while an explicit JSON null still gives
 * null.
 */
package by.a1.common.cleanarchitecture.data.model.page

import by.a1.common.cleanarchitecture.data.model.banners.CallToActionBannerResponse
import by.a1.common.cleanarchitecture.data.model.cardcollection.BlockCardCollectionResponse
import by.a1.common.content.filters.dto.CollectionFiltersGroupDto
import com.google.gson.annotations.SerializedName

class BlockItemResponse(
    @SerializedName("id")
    val itemId: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("resource_types")
    val resourceTypes: List<String>? = listOf(),
    @SerializedName("object")
    val objectType: String? = "",
    @SerializedName("card_collection")
    val cardCollection: BlockCardCollectionResponse? = null,
    @SerializedName("search_filters_group")
    val searchFiltersGroup: CollectionFiltersGroupDto? = null,
    @SerializedName("deeplink")
    val deeplink: String? = "",
    @SerializedName("banner")
    val banner: CallToActionBannerResponse? = null,
    @SerializedName("ott_product")
    val ottProduct: BlockProductResponse? = null,
    @SerializedName("iptv_product")
    val iptvProduct: BlockProductResponse? = null,
) {

    /**
     * Two blocks are equal only when all ten properties match. The list and the nested responses
     * use their own equals, so the whole subtree has to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockItemResponse) return false

        if (itemId != other.itemId) return false
        if (title != other.title) return false
        if (resourceTypes != other.resourceTypes) return false
        if (objectType != other.objectType) return false
        if (cardCollection != other.cardCollection) return false
        if (searchFiltersGroup != other.searchFiltersGroup) return false
        if (deeplink != other.deeplink) return false
        if (banner != other.banner) return false
        if (ottProduct != other.ottProduct) return false
        if (iptvProduct != other.iptvProduct) return false

        return true
    }

    /**
     * Folds the properties in the same order as equals, counting null as 0, so equal blocks hash
     * alike. Int overflow wraps without error.
     */
    override fun hashCode(): Int {
        var result = itemId?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (resourceTypes?.hashCode() ?: 0)
        result = 31 * result + (objectType?.hashCode() ?: 0)
        result = 31 * result + (cardCollection?.hashCode() ?: 0)
        result = 31 * result + (searchFiltersGroup?.hashCode() ?: 0)
        result = 31 * result + (deeplink?.hashCode() ?: 0)
        result = 31 * result + (banner?.hashCode() ?: 0)
        result = 31 * result + (ottProduct?.hashCode() ?: 0)
        result = 31 * result + (iptvProduct?.hashCode() ?: 0)
        return result
    }

    /**
     * Some labels differ from the property names: contentTypes stands for resourceTypes, type for
     * objectType and searchFilters for searchFiltersGroup.
     */
    override fun toString(): String {
        return "BlockItemResponse(id=$itemId, title=$title, contentTypes=$resourceTypes, type=$objectType, cardCollection=$cardCollection, searchFilters=$searchFiltersGroup, deeplink=$deeplink, banner=$banner, ottProduct=$ottProduct, iptvProduct=$iptvProduct)"
    }
}
