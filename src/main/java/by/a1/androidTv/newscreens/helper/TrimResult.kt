package by.a1.androidTv.newscreens.helper

/**
 * What [WindowedGridPagingHelper.trimWindow] removed: the kept local range [trimStart,
 * trimEndExclusive), the items dropped ahead, the new absolute window and the focus inside it.
 */
data class TrimResult(
    val trimStart: Int,
    val trimEndExclusive: Int,
    val removedAhead: Int,
    val windowStart: Int,
    val windowEndExclusive: Int,
    val focusedLocalIndex: Int,
    val shouldRenderAfterTrim: Boolean,
)
