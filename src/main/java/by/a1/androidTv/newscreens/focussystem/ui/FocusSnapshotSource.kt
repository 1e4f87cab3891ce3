package by.a1.androidTv.newscreens.focussystem.ui

import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition

/**
 * Current focus position together with the scroll state; compared by value.
 */
private data class FocusSnapshotSource(
    val position: TvFocusPosition?,
    val rootScrollIndex: Int,
    val rootScrollOffset: Int,
    val sectionScrollVersion: Int,
)
