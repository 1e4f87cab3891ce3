/*
 * Orders program events by their startAt value, so sorting with it lists earliest first.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import by.a1.common.content.events.items.ProgramEventItem

class StartAtComparator : Comparator<ProgramEventItem> {
    override fun compare(first: ProgramEventItem, second: ProgramEventItem): Int {
        return compareValues(first.startAt, second.startAt)
    }
}
