package by.a1.common.cleanarchitecture.domain.model.content.stream.general

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The stream protocols the player and the cast route name, by the server's value; any other value
 * is UNDEFINED.
 */
@Parcelize
enum class StreamProtocol(@JvmField val value: String) : Parcelable {
    DASH("dash"),
    HLS("hls"),
    MSS("mss"),
    MULTICAST("multicast"),
    UNDEFINED("undefined");
}
