/*
 * Parcelable call-to-action banner element, identified through WithId; every field has a default,
 * so an instance can be built with no arguments.
 */
package by.a1.common.content.banners.items

import android.os.Parcelable
import by.a1.common.content.base.ContentElement
import by.a1.common.content.images.Image
import by.a1.common.content.pages.dtos.BlockProduct
import by.a1.common.content.pages.dtos.PageBlockType
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize

@Parcelize
data class CallToActionBannerItem(
    override val id: String = "",
    val image: Image? = null,
    val deeplink: String? = null,
    val ottProduct: BlockProduct? = null
) : WithId, ContentElement, Parcelable {
    companion object {
        /**
         * Copies id, image, deeplink and ottProduct straight from the block without checks, so
         * null values pass through unchanged.
         */
        fun fromBlock(block: PageBlockType.CallToActionBanners): CallToActionBannerItem {
            return CallToActionBannerItem(
                id = block.id,
                image = block.image,
                deeplink = block.deeplink,
                ottProduct = block.ottProduct
            )
        }
    }
}
