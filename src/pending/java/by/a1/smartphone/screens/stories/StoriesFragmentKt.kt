package by.a1.smartphone.screens.stories

import androidx.compose.ui.graphics.Color

/**
 * Full display time of one story; the progress animation uses the unplayed share of it.
 */
const val STORY_DISPLAY_DURATION_MS = 10_000L
internal val shadowColor = Color(0x17171B)
