/*
 * Parcelable text content for a banner: title, subtitle, button label, info and optional ratings.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerTextBlock(
    val title: String,
    val subtitle: String,
    val buttonText: String,
    val ratings: BannerLinkedContentRating?,
    val info: String
) : Parcelable
