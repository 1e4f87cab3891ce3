package com.talnemex.common.stories

/**
 * Raw story payload that Story.fromDto converts into a Story.
 */
data class StoryDto(
    val header: String,
    val event_type: String,
    val slug: String,
    val story_items: List<StoryItemDto>,
)
