/*
 * Bundles a channel id with the bounds of a time window for events.
 */
package com.talnemex.tv.guide.core.data

import java.util.Date

data class EventsParams(
    val endsAfter: Date,
    val startsBefore: Date,
    val channelId: String
)
