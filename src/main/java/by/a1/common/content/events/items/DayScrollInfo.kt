/*
 * Pairs a span of event indexes with the index to scroll to.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.Immutable

@Immutable
public data class DayScrollInfo(
    val eventIndexesRange: IntRange,
    val indexToScroll: Int,
)
