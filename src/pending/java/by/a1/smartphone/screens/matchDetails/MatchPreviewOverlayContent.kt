/*
 * Draws an age-restriction tag over a preview when the program event carries a non-blank rating
 * tag.
 */
package by.a1.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.ui.content.AgeRestrictionTag

private class MatchPreviewOverlayContent : @Composable BoxWithConstraintsScope.() -> Unit {

    private val programEvent: ProgramEventItem?

    constructor(programEvent: ProgramEventItem?) {
        this.programEvent = programEvent
    }

    @Composable
    override fun invoke(previewWithOverlay: BoxWithConstraintsScope) {
        // A null event, rating or tag, or a tag that is blank after trimming, yields null and
        // shows nothing; " 16+ " becomes "16+".
        val ageRestriction = programEvent?.ratingItem?.tag?.trim()?.takeIf { it.isNotBlank() }
        if (ageRestriction != null) {
            // Run with the preview's box scope as receiver, so the tag is laid out inside that
            // box.
            previewWithOverlay.run { AgeRestrictionTag(ageRestriction) }
        }
    }
}
