/*
 * Holds stream player settings as a Parcelable, so they can travel in Android bundles and intents,
 * and builds them from a StreamPlayerDto through the companion factory.
 */
package by.a1.common.content.stream

import android.os.Parcelable
import by.a1.common.content.stream.dtos.StreamPlayerDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class StreamPlayerItem(
    val type: PlayerType?,
    val session: String?,
    val key: String?,
    val k1: String?,
    val k2: String?,
    val contentId: String?,
    val trailerId: String?,
    val vodType: String?,
    val appVersion: Int?
) : Parcelable {

    enum class PlayerType {
        UNDEFINED,
        IVI_PLAYER
    }

    companion object {
        fun from(dto: StreamPlayerDto?): StreamPlayerItem? {
            if (dto == null) return null

            // The type maps to IVI_PLAYER only when the text equals "ivi" exactly; any other
            // value, including null or "IVI", gives UNDEFINED, so type is never null here.
            return StreamPlayerItem(
                type = if (dto.type == "ivi") PlayerType.IVI_PLAYER else PlayerType.UNDEFINED,
                session = dto.session,
                key = dto.key,
                k1 = dto.k1,
                k2 = dto.k2,
                contentId = dto.contentId,
                trailerId = "",
                vodType = dto.vodType,
                appVersion = dto.appVersion
            )
        }
    }
}
