package by.a1.common.cleanarchitecture.domain.model.content.stream.drm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The DRM systems a stream names, by the server's value, as content.stream.StreamItem tells them
 * apart; any other value is UNKNOWN.
 */
@Parcelize
enum class DrmType(@JvmField val value: String) : Parcelable {
    WIDEVINE("widevine"),
    VERIMATRIX("verimatrix"),
    CLEARKEY("clearkey"),
    SPBTVCAS("spbtvcas"),
    UNKNOWN("unknown");
}
