/*
 * Parcelable story model built from a StoryDto. fromDto looks up the event type by key and throws
 * if none matches. It drops items that StoryItem.fromDto rejects and returns null when no items
 * remain.
 */
package com.talnemex.common.stories

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Story(
    val header: String,
    val eventType: StoryType,
    val slug: String,
    val storyItems: List<StoryItem>,
) : Parcelable {
    companion object {
        fun fromDto(dto: StoryDto) = Story(
            header = dto.header,
            eventType = StoryType.values().firstOrNull { it.key == dto.event_type }!!,
            slug = dto.slug,
            storyItems = dto.story_items.mapNotNull { StoryItem.fromDto(it) },
        ).takeIf { it.storyItems.isNotEmpty() }
    }
}
