/*
 * Orders ProgramEventItem values ascending by startAt.time, and equal start times compare as 0.
 */
package by.a1.androidTv.newscreens.player

import by.a1.common.content.events.items.ProgramEventItem

private class ProgramEventStartComparator : Comparator<ProgramEventItem> {
    override fun compare(a: ProgramEventItem, b: ProgramEventItem): Int {
        return compareValues(a.startAt.time, b.startAt.time)
    }
}
