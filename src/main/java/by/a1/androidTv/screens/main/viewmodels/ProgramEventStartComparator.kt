/*
 * Orders program events by their startAt value, earliest first, using compareValues.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem

class ProgramEventStartComparator : Comparator<ProgramEventItem> {
    override fun compare(a: ProgramEventItem, b: ProgramEventItem): Int =
        compareValues(a.startAt, b.startAt)
}
