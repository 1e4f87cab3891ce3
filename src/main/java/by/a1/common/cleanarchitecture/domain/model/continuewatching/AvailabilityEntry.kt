package by.a1.common.cleanarchitecture.domain.model.continuewatching

import by.a1.common.content.ContentIdentity

/**
 * Where playback of a card can be resumed. resolvedIdentity is set when the progress is stored
 * under other content than the card, such as an episode under its series. Positions are in ms.
 */
data class AvailabilityEntry(
    val identity: ContentIdentity,
    val resolvedIdentity: ContentIdentity?,
    val position: Long,
    val duration: Long?,
    val progress: Float?,
    val updatedAt: Long,
)
