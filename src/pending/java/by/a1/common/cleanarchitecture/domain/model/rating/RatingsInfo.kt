package by.a1.common.cleanarchitecture.domain.model.rating

import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import kotlinx.parcelize.Parcelize

/**
 * Icon and rating value may be null, but a colour is always required.
 */
@Parcelize
data class RatingsInfo(
    val iconRatings: Int?,
    val rating: Float?,
    val color: Color,
) : Parcelable
