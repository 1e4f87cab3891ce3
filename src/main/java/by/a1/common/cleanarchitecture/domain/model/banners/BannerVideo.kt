/*
 * Holds a banner's video as a parcelable value whose videoFile may be null.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerVideo(
    val id: String,
    val name: String,
    val type: String,
    val videoFile: BannerVideoFile?,
) : Parcelable
