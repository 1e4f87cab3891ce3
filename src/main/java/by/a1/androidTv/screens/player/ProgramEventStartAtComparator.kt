/*
 * Orders program events by ascending start time, delegating to compareValues on their startAt
 * values.
 */
package by.a1.androidTv.screens.player

import by.a1.common.content.events.items.ProgramEventItem

internal class ProgramEventStartAtComparator : Comparator<ProgramEventItem> {
    override fun compare(a: ProgramEventItem, b: ProgramEventItem) =
        compareValues(a.startAt, b.startAt)
}
