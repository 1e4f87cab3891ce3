/*
 * Turns a heartbeat DTO into an immutable item with an optional name, an interval in milliseconds
 * and a HeartbeatActions set of optional URLs, with the conversion kept in the companion's
 * fromDto.
 */
package com.talnemex.v3.items

import by.a1.common.content.stream.heartbeat.MultipleHeartbeatDto
import java.util.concurrent.TimeUnit

/**
 * Built through fromDto, intervalMs is the DTO's seconds scaled by 1000, and name passes through
 * unchanged, so it may be null.
 */
data class MultipleHeartbeatInfoItem(val name: String?,
                                     val intervalMs: Long,
                                     val actions: HeartbeatActions) {
    /**
     * The factory lives here so callers get values already converted.
     */
    companion object {
        /**
         * Seconds become milliseconds, e.g. intervalSec 30 gives intervalMs 30000. Null or blank
         * action URLs become null, so a null check alone tells whether an action is set.
         */
        fun fromDto(dto: MultipleHeartbeatDto) = MultipleHeartbeatInfoItem(
                name = dto.name,
                intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec),
                actions = HeartbeatActions(
                        onStartUrl = dto.actions.onStartUrl.takeUnless { it.isNullOrBlank() },
                        onHeartbeatUrl = dto.actions.onHeartbeatUrl.takeUnless { it.isNullOrBlank() },
                        onPauseUrl = dto.actions.onPauseUrl.takeUnless { it.isNullOrBlank() },
                        onResumeUrl = dto.actions.onResumeUrl.takeUnless { it.isNullOrBlank() },
                        onRewindUrl = dto.actions.onRewindUrl.takeUnless { it.isNullOrBlank() },
                        onStopUrl = dto.actions.onStopUrl.takeUnless { it.isNullOrBlank() }
                )
        )
    }
}
