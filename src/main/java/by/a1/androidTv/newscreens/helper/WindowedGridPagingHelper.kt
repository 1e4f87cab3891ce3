/*
 * Tracks a sliding window of absolute item indices over a paged grid, so a list holds only part of
 * the data. Callers ask shouldLoadNext or shouldLoadPrevious from scroll positions, build a
 * previous-page request, apply its result, and call trimWindow to drop far-off rows. startIndex
 * and endIndex hold the window's absolute bounds. lastNextIndex and lastPreviousIndex suppress
 * repeated triggers for the same index until they are reset.
 */
package by.a1.androidTv.newscreens.helper

class WindowedGridPagingHelper(
    val pageSize: Int,
    val columnCount: Int = 4,
    val trimThreshold: Int = 84,
    val keepBehind: Int = 60,
    val keepAhead: Int = 60,
) {
    private var startIndex = 0
    private var endIndex = 0
    private var lastNextIndex: Int? = null
    private var lastPreviousIndex: Int? = null

    val windowStart: Int get() = startIndex
    /**
     * The setter writes endIndex directly and, unlike setBounds, leaves lastNextIndex untouched.
     */
    var windowEnd: Int
        get() = endIndex
        set(value) {
            endIndex = value
        }

    /**
     * Rounds up to a multiple of columns, for example 161 with 4 columns gives remainder 1 and
     * returns 164.
     */
    fun alignUp(index: Int, columns: Int): Int {
        val remainder = index % columns
        return if (remainder == 0) {
            index
        } else {
            index + (columns - remainder)
        }
    }

    fun alignDown(index: Int, columns: Int = columnCount): Int =
        index - (index % columns)

    fun resetIndices() {
        startIndex = 0
        endIndex = 0
        lastNextIndex = null
        lastPreviousIndex = null
    }

    /**
     * Only the end moves; startIndex is kept, and the next-trigger guard is cleared so a new next
     * load can fire.
     */
    fun setBounds(windowStart: Int, pageCount: Int) {
        endIndex = windowStart + pageCount
        lastNextIndex = null
    }

    /**
     * After prepending an earlier page, the window starts at the request offset and spans the
     * loaded page count plus appliedCount items. The focused item's absolute index is mapped to
     * its new local position, for example absolute 130 with offset 80 becomes local 50.
     */
    fun applyPreviousPage(
        request: PreviousPageRequest,
        pageCount: Int,
        appliedCount: Int,
    ): PreviousPageResult {
        startIndex = request.previousOffset
        endIndex = startIndex + pageCount + appliedCount
        // Clearing the guard lets a later request with the same offset go through.
        lastPreviousIndex = null

        val mappedIndex = request.focusedAbsoluteIndex - request.previousOffset
        return PreviousPageResult(startIndex, mappedIndex, endIndex)
    }

    fun shouldLoadNext(
        lastVisibleIndex: Int,
        itemCount: Int,
        hasNextPage: Boolean,
        isLoading: Boolean,
        isRefreshing: Boolean,
        hasError: Boolean,
        columns: Int,
    ): Boolean {
        if (itemCount <= 0 ||
            isLoading ||
            isRefreshing ||
            hasError
        ) {
            return false
        }

        val clampedIndex = lastVisibleIndex.coerceIn(0, itemCount - 1)
        // With 4 columns the span is 12, so among 100 items loading starts once the last visible
        // index reaches 87.
        return hasNextPage && clampedIndex >= itemCount - 1 - tripleSpan(columns)
    }

    fun shouldLoadPrevious(
        firstVisibleIndex: Int,
        itemCount: Int,
        isLoading: Boolean,
        isRefreshing: Boolean,
        hasError: Boolean,
        columns: Int,
    ): Boolean {
        if (itemCount <= 0 ||
            isLoading ||
            isRefreshing ||
            hasError
        ) {
            return false
        }

        val clampedIndex = firstVisibleIndex.coerceIn(0, itemCount - 1)
        // Loads only when items exist before the window and the first visible item is within three
        // rows of the top.
        return startIndex > 0 && clampedIndex <= tripleSpan(columns)
    }

    // Drops items far behind and far ahead of the focused item, keeping the window aligned to whole rows.
    fun trimWindow(
        rowCount: Int,
        focusedLocalIndex: Int,
        renderAfterTrim: Boolean,
        hasPreviousPage: Boolean = true,
        hasNextPage: Boolean = true,
        columns: Int = columnCount,
    ): TrimResult? {
        // Example with defaults and 200 rows focused at 100: start is alignDown(40)=40, end is
        // alignUp(161)=164, so 36 items ahead are removed, the window shrinks to 124 items and
        // focus becomes local 60.
        if (rowCount <= 0) return null

        val clampedFocusedIndex = focusedLocalIndex.coerceIn(0, rowCount - 1)
        val remainingAhead = rowCount - 1 - clampedFocusedIndex
        val localTrimStart: Int = if (
            hasPreviousPage &&
            clampedFocusedIndex > trimThreshold
        ) {
            alignDown((clampedFocusedIndex - keepBehind).coerceAtLeast(0), columns)
        } else {
            0
        }
        val localTrimEnd: Int = if (
            hasNextPage &&
            remainingAhead > trimThreshold
        ) {
            val keepLastExclusive =
                (clampedFocusedIndex + keepAhead + 1).coerceAtMost(rowCount)
            alignUp(keepLastExclusive, columns).coerceAtMost(rowCount)
        } else {
            rowCount
        }

        if (localTrimStart == 0 && localTrimEnd == rowCount) {
            return null
        }

        // Any removal ahead forces a render even when the caller did not ask for one.
        val removedAhead = rowCount - localTrimEnd
        startIndex += localTrimStart
        endIndex = startIndex + (localTrimEnd - localTrimStart)

        return TrimResult(
            trimStart = localTrimStart,
            trimEndExclusive = localTrimEnd,
            removedAhead = removedAhead,
            windowStart = startIndex,
            windowEndExclusive = endIndex,
            focusedLocalIndex = clampedFocusedIndex - localTrimStart,
            shouldRenderAfterTrim = renderAfterTrim || removedAhead > 0,
        )
    }

    fun tripleSpan(columns: Int): Int =
        (columns * 3).coerceAtLeast(columns)

    fun resetNextIndex() {
        lastNextIndex = null
    }

    fun resetPreviousIndex() {
        lastPreviousIndex = null
    }

    fun buildPreviousPageRequest(localStartIndex: Int): PreviousPageRequest? {
        if (!canLoadPrevious()) return null

        // Steps back one page and aligns to a row, for example start 130 with page size 50 gives
        // offset 80 and limit 50; start 30 clamps to offset 0 with limit 30.
        val previousOffset = alignDown((startIndex - pageSize).coerceAtLeast(0))
        // A second request for the same offset returns null until applyPreviousPage or
        // resetPreviousIndex clears the guard.
        if (lastPreviousIndex == previousOffset) return null

        lastPreviousIndex = previousOffset
        return PreviousPageRequest(
            previousOffset = previousOffset,
            previousLimit = startIndex - previousOffset,
            focusedAbsoluteIndex = offsetFromStart(localStartIndex),
        )
    }

    fun canLoadPrevious(): Boolean =
        startIndex > 0

    fun offsetFromStart(localStartIndex: Int): Int =
        startIndex + localStartIndex

    fun nextTriggerIndex(localStartIndex: Int): Int? =
        changedNextIndex(offsetFromStart(localStartIndex))

    // Returns the index only when it differs from the last one reported.
    fun changedNextIndex(index: Int): Int? {
        if (lastNextIndex == index) return null

        lastNextIndex = index
        return index
    }

    /**
     * Converts an absolute index to a position in the current list, returning fallbackIndex when
     * it lies outside 0 until localCount, for example absolute 95 with start 40 and 50 local items
     * falls back.
     */
    fun toLocalIndex(
        absoluteIndex: Int,
        localCount: Int,
        fallbackIndex: Int,
    ): Int {
        val localIndex = absoluteIndex - startIndex
        return if (localIndex in 0 until localCount) {
            localIndex
        } else {
            fallbackIndex
        }
    }
}
