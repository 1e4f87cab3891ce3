/*
 * Renders an event type in Compose as a caption-styled text label, using the tab name derived from
 * the type fixed at construction.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import by.a1.common.content.events.EventType
import by.a1.smartphone.screens.programDetails.toTabName

class EventTypeLabel(private val eventType: EventType) {
    @Composable
    operator fun invoke() {
        // The tab name is upper-cased with Kotlin's locale-independent uppercase() before display.
        Text(
            text = eventType.toTabName().uppercase(),
            style = MaterialTheme.typography.caption,
        )
    }
}
