package by.a1.common.cleanarchitecture.domain.model.content.stream.general

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The external player a stream asks for, by the server's value, as content.stream.StreamPlayerItem
 * reads it: "ivi", else UNDEFINED.
 */
@Parcelize
enum class StreamPlayerType(@JvmField val value: String) : Parcelable {
    IVI_PLAYER("ivi"),
    UNDEFINED("undefined");
}
