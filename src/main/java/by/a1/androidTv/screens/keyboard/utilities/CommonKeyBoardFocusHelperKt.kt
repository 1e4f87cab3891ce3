/*
 * Index searches for moving focus over keyboard keys laid out in rows of itemsPerRow, where row r
 * covers indices r*itemsPerRow up to the next row start or the list end. Each search skips keys
 * whose isBlocked() is true, and when nothing qualifies it returns -1 or the current index.
 */
package by.a1.androidTv.screens.keyboard.utilities

import by.a1.androidTv.screens.keyboard.CommonKeyboardKey

internal fun findFirstEnabledIndex(row: Int, itemsPerRow: Int, keys: List<CommonKeyboardKey>): Int {
    val rowStart = row * itemsPerRow
    // The last row may be short, so its end is clamped to the list size; a row starting past the
    // list gives an empty range and -1.
    val rowEnd = minOf(rowStart + itemsPerRow, keys.size)
    for (i in rowStart until rowEnd) {
        if (!keys[i].isBlocked()) return i
    }
    return -1
}

internal fun findLastEnabledIndex(row: Int, itemsPerRow: Int, keys: List<CommonKeyboardKey>): Int {
    val rowStart = row * itemsPerRow
    val rowEnd = minOf(rowStart + itemsPerRow, keys.size)
    for (i in (rowEnd - 1) downTo rowStart) {
        if (!keys[i].isBlocked()) return i
    }
    return -1
}

/**
 * Find next enabled key from [current] + [delta], wrapping around the whole list;
 * stays at [current] when a positive [delta] leaves the row
 */
internal fun findNextEnabledIndexWrapping(
    current: Int,
    delta: Int,
    itemsPerRow: Int,
    keys: List<CommonKeyboardKey>
): Int {
    val total = keys.size
    val nextPos = current + delta
    // This is the last index of current's row, not clamped to the list: with 10 keys, 4 per row
    // and current 9, rowEnd is 11, so a step to 10 passes the check and wraps to 0.
    val rowEnd = (current / itemsPerRow + 1) * itemsPerRow - 1

    if (delta > 0 && nextPos > rowEnd) return current

    var nextIndex = nextPos
    do {
        if (nextIndex == current) return current
        if (nextIndex < 0) nextIndex = total - 1
        if (nextIndex >= total) nextIndex = 0

        if (!keys[nextIndex].isBlocked()) return nextIndex

        // The search moves one index at a time in the sign of delta, not by delta, and it stops on
        // reaching current again, so a full pass with no enabled key returns current.
        nextIndex = when {
            delta > 0 -> (nextIndex + 1) % total
            else -> (nextIndex + total - 1) % total
        }
    } while (nextIndex != nextPos)

    return current
}

/**
 * Find next enabled index in a direction, bounded by the list; -1 when a step leaves the list
 * */
internal fun findNextEnabledIndexInDirection(
    currentIndex: Int,
    delta: Int,
    items: List<CommonKeyboardKey>
): Int {
    val total = items.size
    var nextIndex = currentIndex + delta

    val startPos = nextIndex
    // Only the first step wraps: with 5 keys, current 2 and delta 3, index 5 becomes 0; if key 0
    // is blocked, key 3 is checked next, and the step to 6 returns -1. A delta of 0 skips the loop
    // and returns current.
    while (nextIndex != currentIndex) {
        if (nextIndex < 0) nextIndex = total - 1
        if (nextIndex >= total) nextIndex = 0

        if (!items[nextIndex].isBlocked()) return nextIndex

        nextIndex += delta
        if (nextIndex == startPos) break
        if (nextIndex < 0 || nextIndex >= total) return -1
    }

    return currentIndex
}

/**
 * Find nearest enabled index within the same row, either forward or backward
 * */
internal fun findNextEnabledInRow(
    current: Int,
    itemsPerRow: Int,
    keys: List<CommonKeyboardKey>,
    forward: Boolean
): Int {
    val rowStart = (current / itemsPerRow) * itemsPerRow
    val rowEnd = minOf(rowStart + itemsPerRow, keys.size)

    return if (forward) {
        for (i in (current + 1) until rowEnd) {
            if (!keys[i].isBlocked()) return i
        }
        current
    } else {
        for (i in (current - 1) downTo rowStart) {
            if (!keys[i].isBlocked()) return i
        }
        current
    }
}
