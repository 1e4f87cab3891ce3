/*
 * Orders program events by start time, earliest first, comparing millisecond timestamps.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.ProgramEventItem

class StartTimeComparator<T : ProgramEventItem> : Comparator<T> {
	override fun compare(first: T?, second: T?): Int {
		// Either argument being null throws.
		return compareValues(first!!.startAt.time, second!!.startAt.time)
	}
}
