/*
 * Holds a banner's title, subtitle, deeplink and image, plus optional vertical and horizontal
 * gravity from BannerV1Item's types, with its id exposed through WithId.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import by.a1.common.content.banners.v1.BannerV1Item.HorizontalBannerGravity
import by.a1.common.content.banners.v1.BannerV1Item.VerticalBannerGravity

import android.os.Parcelable
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

/**
 * Only imageUrl and the two gravities are nullable, while title, subtitle and deeplink must always
 * be given.
 */
@Parcelize
data class OldBanner(
    override val id: String,
    val title: String,
    val subtitle: String,
    val deeplink: String,
    val imageUrl: String?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?
) : WithId, Parcelable
