/*
 * ProgramDetailsState holds the program detail screen's state: the event being shown, its watch
 * availability, and the related events grouped by event type into pages. Its id, content identity
 * and preview image all come from that event, so the event alone decides which content the state
 * stands for.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.images.Image

data class ProgramDetailsState(
    val pages: List<Pair<EventType, List<ProgramEventItem>>> = listOf(),
    val programEvent: EventDetailsItem,
    override val availability: WatchAvailabilityState?
) : WithContentIdentity, WithAvailabilityState, WithPreview {
    /**
     * Set once at construction from programEvent, so a copy() with another event also gets a new
     * id, identity and preview.
     */
    override val id: String = programEvent.id
    override val identity: ContentIdentity = ContentIdentity.event(id)
    override val preview: Image = programEvent.info.preview
}
