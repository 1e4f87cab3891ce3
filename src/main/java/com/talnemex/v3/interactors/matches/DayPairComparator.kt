package com.talnemex.v3.interactors.matches

import by.a1.common.content.events.items.Day

/** Orders (day, items) pairs by their day, earliest first. */
internal class DayPairComparator : Comparator<Pair<Day, *>> {
    override fun compare(first: Pair<Day, *>, second: Pair<Day, *>): Int = first.first.compareTo(second.first)
}
