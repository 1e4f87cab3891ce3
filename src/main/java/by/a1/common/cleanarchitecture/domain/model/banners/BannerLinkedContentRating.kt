/*
 * Parcelable holder for three numeric ratings of a banner's linked content.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerLinkedContentRating(
    val imdb: Float,
    val kinopoisk: Float,
    val users: Float
) : Parcelable
