/*
 * Bundles what is needed to check whether one piece of content may be watched, as a Parcelable
 * value.
 */
package by.a1.common.content.accessability

import android.os.Parcelable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.base.RatingItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class WatchAvailabilityParams(
    val identity: ContentIdentity,
    val playbackIdentity: ContentIdentity? = null,
    val parentId: String?,
    val playableType: PlayableContent.Type,
    val purchasableIdentity: PurchasableIdentity.Content?,
    val free: Boolean,
    val platforms: List<String>,
    val ratingItem: RatingItem? = null,
    val promoCodeItem: PromoCodeItem?,
    val isErotic: Boolean = false
) : Parcelable
