/*
 * Helpers that pick an event's preview image URL and map its event type to a card modification
 * type.
 */
package by.a1.common.content.events.items

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_16_9
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_PREVIEW
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.HEADER_PREVIEW
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.PREVIEW
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventType.CATCHUP
import by.a1.common.content.events.EventType.CURRENT
import by.a1.common.content.events.EventType.FUTURE
import by.a1.common.content.events.EventType.FUTURE_WITH_REMINDER
import by.a1.common.content.events.EventType.PAST

/**
 * Declared on a nullable list, so callers need no null check; the four image types are passed to
 * findImageUrl in this order.
 */
internal fun List<ImageResponse>?.previewUrl() = findImageUrl(CARD_16_9, PREVIEW, CARD_PREVIEW, HEADER_PREVIEW)

/**
 * Because the when is used as an expression, it must cover every EventType, so a new constant
 * needs a branch here.
 */
private fun EventType.toModification() =
    when (this) {
        PAST -> ModificationCardItemType.PAST
        CATCHUP -> ModificationCardItemType.CATCHUP
        CURRENT -> ModificationCardItemType.CURRENT
        // Cards do not tell reminders apart: both future variants map to the single FUTURE
        // modification.
        FUTURE, FUTURE_WITH_REMINDER -> ModificationCardItemType.FUTURE
    }
