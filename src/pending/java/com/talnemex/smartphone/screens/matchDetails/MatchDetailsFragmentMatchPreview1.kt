/*
 * Shows the program event's rating tag in the preview when there is one.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composable
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.common.ui.content.RatingTag

@Composable
internal fun g_2.renderPreviewContent(programEvent: ProgramEventItem?) {
    // A null event, a missing rating or a tag that is blank after trimming all give null, so no
    // tag is drawn.
    val rating = programEvent?.ratingItem?.tag
        ?.trim()
        ?.takeIf { it.isNotBlank() }

    if (rating != null) {
        RatingTag(rating)
    }
}
