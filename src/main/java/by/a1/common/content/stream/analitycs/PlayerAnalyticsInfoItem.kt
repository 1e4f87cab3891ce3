/*
 * Holds player analytics settings as a Parcelable value, built from a PlayerAnalyticsDto with its
 * nested params flattened into nullable fields.
 */
package by.a1.common.content.stream.analitycs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayerAnalyticsInfoItem(
    val url: String,
    val intervalSec: Long,
    val userType: String?,
    val userId: String?,
    val applicationId: String?,
    val watchSessionId: String?,
    val resourceType: String?,
    val resourceUid: String?,
) : Parcelable {
    companion object {
        /**
         * Returns null for a null dto; when params is null, all six params-derived fields become
         * null while url and intervalSec still come from the dto.
         */
        fun from(dto: PlayerAnalyticsDto?): PlayerAnalyticsInfoItem? {
            dto ?: return null
            return PlayerAnalyticsInfoItem(
                url = dto.url,
                intervalSec = dto.intervalSec.toLong(),
                userType = dto.params?.userType,
                userId = dto.params?.userId,
                applicationId = dto.params?.applicationId,
                watchSessionId = dto.params?.watchSessionId,
                resourceType = dto.params?.resourceType,
                resourceUid = dto.params?.resourceUid,
            )
        }
    }
}
