/*
 * Parcelable countdown data for a banner, with the event start date kept as a raw string.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerTimer(
    val title: String,
    val eventStartDate: String,
    val bannerId: String
) : Parcelable
