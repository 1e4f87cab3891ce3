/*
 * Bundles four optional rating entries into one Parcelable value, and any of them may be null.
 */
package by.a1.common.cleanarchitecture.domain.model.rating

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RatingItem(
    val userRating: RatingsInfo?,
    val imdbRating: RatingsInfo?,
    val kinopoiskRating: RatingsInfo?,
    val fiveStarsRating: RatingsInfo?,
) : Parcelable
