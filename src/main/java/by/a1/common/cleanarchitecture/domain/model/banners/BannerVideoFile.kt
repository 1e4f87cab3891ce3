/*
 * Describes a playable banner video: an external player URL plus allowed DRMs, platforms and
 * protocols.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerVideoFile(
    val externalPlayerUrl: String,
    val allowedDrms: List<String>,
    val allowedPlatforms: List<String>,
    val allowedProtocols: List<String>,
) : Parcelable
