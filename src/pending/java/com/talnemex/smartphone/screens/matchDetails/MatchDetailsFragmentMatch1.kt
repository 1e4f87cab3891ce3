/*
 * Fills the given scope with the match preview first, then the toolbar.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.f_2
import androidx.compose.runtime.Composable
import com.talnemex.common.content.sport.items.MatchDetailsItem

@Composable
internal fun MatchDetailsFragment.renderCollapsingToolbar(
    item: MatchDetailsItem,
    scope: f_2
) {
    // The match banner wins; the event preview is used only when the banner is null.
    scope.showPreviewIn(
        previewImage = item.info.banner ?: item.event?.preview,
        liveBroadcastItem = item.event
    )
    scope.showToolbarIn(item.playableInfo)
}
