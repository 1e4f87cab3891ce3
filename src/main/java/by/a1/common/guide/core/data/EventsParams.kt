/*
 * Holds a channel id with end-after and start-before time bounds.
 */
package by.a1.common.guide.core.data

import java.util.Date

data class EventsParams(
    val endsAfter: Date,
    val startsBefore: Date,
    val channelId: String
)
