/*
 * Models a featured product in one of two shapes built from a payment product DTO: Full when a
 * banner can be made from it, Compact otherwise, carrying an icon and name instead. Both shapes
 * hold the id that WithId requires, plans, a description and a payment status. They are
 * Serializable.
 */
package com.talnemex.features.featuredProducts

import com.talnemex.difflist.WithId
import by.a1.common.payments.products.dtos.ProductDto as FeaturedProductDto
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.content.images.Image
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductPlans

import java.io.Serializable

sealed class FeaturedProductItem : WithId, Serializable {

    data class Full(
        override val id: String,
        val plans: ProductPlans,
        val description: FeaturedProductDescriptionItem,
        val banner: FeaturedProductBannerItem,
        val paymentStatus: PaymentStatus = PaymentStatus.Idle
    ) : FeaturedProductItem()

    data class Compact(
        override val id: String,
        val icon: Image?,
        val name: String?,
        val plans: ProductPlans,
        val description: FeaturedProductDescriptionItem,
        val paymentStatus: PaymentStatus = PaymentStatus.Idle
    ) : FeaturedProductItem()

    companion object {
        /**
         * A null result from FeaturedProductBannerItem.fromDto selects Compact. Both branches
         * build the description and plans from the same DTO in the same way. Compact takes its
         * icon from the URL of the ICON image in dto.images.
         */
        fun fromDto(dto: FeaturedProductDto): FeaturedProductItem =
            FeaturedProductBannerItem.fromDto(dto)?.let { banner ->
                Full(
                    id = dto.id,
                    banner = banner,
                    description = FeaturedProductDescriptionItem.fromDto(dto),
                    plans = ProductPlans.fromDto(dto.plans)
                )
            } ?: Compact(
                id = dto.id,
                icon = Image.fromUrl(dto.images.findImageUrl(ImageType.ICON)),
                name = dto.name,
                description = FeaturedProductDescriptionItem.fromDto(dto),
                plans = ProductPlans.fromDto(dto.plans)
            )
    }
}
