package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState

internal fun PlayerViewModel.handleRelatedContentState(newRelatedContentState: RelatedContentState) {
    // An empty related content state does not replace a series that already has loaded episodes
    if (newRelatedContentState is RelatedContentState.None &&
        relatedContentState is RelatedContentState.Series &&
        (relatedContentState as? RelatedContentState.Series)?.items?.any { it.episodes.isNotEmpty() } == true
    ) {
        return
    }

    // A None state is always dropped, and an equal state is ignored, so onRelatedContentChanged
    // only sees real changes.
    if (newRelatedContentState is RelatedContentState.None || relatedContentState == newRelatedContentState) {
        return
    }

    onRelatedContentChanged(newRelatedContentState)
}
