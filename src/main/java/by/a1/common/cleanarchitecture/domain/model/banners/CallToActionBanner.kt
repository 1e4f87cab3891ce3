/*
 * Builds a parcelable call-to-action banner from a page block. The fromBlock copy keeps the
 * block's id as the WithId key, so a banner maps back to the block it came from.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import by.a1.common.cleanarchitecture.domain.model.page.BlockProduct
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

@Parcelize
data class CallToActionBanner(
    override val id: String = "",
    val imageUrl: String? = null,
    val deeplink: String? = null,
    val ottProduct: BlockProduct? = null,
    val iptvProduct: BlockProduct? = null,
) : WithId, Parcelable {

    companion object {
        /**
         * Copies the block's fields one to one; the block id becomes the id that WithId exposes.
         */
        fun fromBlock(block: PageBlock.CallToActionBanners): CallToActionBanner {
            return CallToActionBanner(
                id = block.id,
                imageUrl = block.imageUrl,
                deeplink = block.deeplink,
                ottProduct = block.ottProduct,
                iptvProduct = block.iptvProduct,
            )
        }
    }
}
