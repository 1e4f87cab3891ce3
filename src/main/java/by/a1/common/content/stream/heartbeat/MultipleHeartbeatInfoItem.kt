/*
 * Parcelable, flattened form of a named heartbeat config. fromDto copies the name, converts the
 * period from seconds to milliseconds and lifts each event URL out of the nested actions object.
 */
package by.a1.common.content.stream.heartbeat

import android.os.Parcelable
import java.util.concurrent.TimeUnit
import kotlinx.parcelize.Parcelize

@Parcelize
data class MultipleHeartbeatInfoItem(
    val name: String?,
    val intervalMs: Long,
    val onStartUrl: String?,
    val onHeartbeatUrl: String?,
    val onPauseUrl: String?,
    val onResumeUrl: String?,
    val onRewindUrl: String?,
    val onStopUrl: String?,
) : Parcelable {
    companion object {
        fun fromDto(dto: MultipleHeartbeatDto): MultipleHeartbeatInfoItem {
            return MultipleHeartbeatInfoItem(
                name = dto.name,
                intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec),
                onStartUrl = dto.actions.onStartUrl.takeIf { it.isNullOrBlank().not() },
                onHeartbeatUrl = dto.actions.onHeartbeatUrl.takeIf { it.isNullOrBlank().not() },
                onPauseUrl = dto.actions.onPauseUrl.takeIf { it.isNullOrBlank().not() },
                onResumeUrl = dto.actions.onResumeUrl.takeIf { it.isNullOrBlank().not() },
                onRewindUrl = dto.actions.onRewindUrl.takeIf { it.isNullOrBlank().not() },
                onStopUrl = dto.actions.onStopUrl.takeIf { it.isNullOrBlank().not() },
            )
        }
    }
}
