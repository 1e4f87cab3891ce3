/*
 * Parcelable heartbeat setting built from the Gson DTO, with the interval converted to
 * milliseconds.
 */
package by.a1.common.content.stream.heartbeat

import android.os.Parcelable
import java.util.concurrent.TimeUnit
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartbeatInfoItem(
    val url: String,
    val intervalMs: Long,
) : Parcelable {
    companion object {
        fun from(dto: HeartbeatDto?): HeartbeatInfoItem? {
            // A null DTO or a null URL yields no item at all.
            val url = dto?.url ?: return null
            // For example, 30 seconds becomes 30000 ms.
            val intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec.toLong())
            return HeartbeatInfoItem(
                url = url,
                intervalMs = intervalMs,
            )
        }
    }
}
