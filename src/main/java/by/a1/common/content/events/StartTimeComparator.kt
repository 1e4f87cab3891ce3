package by.a1.common.content.events

import by.a1.common.content.events.items.ProgramEventItem

class StartTimeComparator<T : ProgramEventItem> : Comparator<T> {
	override fun compare(p0: T?, p1: T?): Int {
		// Compares millisecond timestamps; null arguments throw NullPointerException.
		return compareValues(p0!!.startAt.time, p1!!.startAt.time)
	}
}
