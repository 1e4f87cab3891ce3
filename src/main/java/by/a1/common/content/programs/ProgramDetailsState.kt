/*
 * Immutable UI state for a program's details screen, whose identity and preview are derived from
 * the program event and its preview URL. The content id and identity come from the event's id; a
 * preview image exists only when a preview URL is given.
 */
package by.a1.common.content.programs

import androidx.compose.runtime.Immutable

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPreview
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.images.Image

@Immutable
data class ProgramDetailsState(
    val pages: List<Pair<EventType, List<ProgramEventItem>>> = emptyList(),
    val programEvent: EventDetailsItem,
    val previewUrl: String?,
    override val availability: WatchAvailabilityState?,
) : WithAvailabilityState, WithContentIdentity, WithPreview {
    override val id: String = programEvent.id
    override val identity = ContentIdentity.event(id)
    /**
     * A non-null URL becomes a single internal image declared as 1600x900 with a 16:9 ratio; a
     * null URL leaves preview null.
     */
    override val preview: Image? = previewUrl?.let {
        Image(listOf(Image.InternalImage(null, "preview", it, 1600, 900, Image.AspectRatio.R16X9)), null)
    }

}
