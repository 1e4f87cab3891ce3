/*
 * Turns a heartbeat DTO into a URL and an interval in milliseconds, so 30 seconds gives 30000; a
 * null DTO or URL yields null.
 */
package com.talnemex.v3.items

import by.a1.common.content.stream.heartbeat.HeartbeatDto

import java.util.concurrent.TimeUnit

data class HeartbeatInfoItem(
    val url: String,
    val intervalMs: Long
) {
    companion object {
        fun from(dto: HeartbeatDto?): HeartbeatInfoItem? {
            return dto?.url?.let {
                HeartbeatInfoItem(it, TimeUnit.SECONDS.toMillis(dto.intervalSec))
            }
        }
    }
}
