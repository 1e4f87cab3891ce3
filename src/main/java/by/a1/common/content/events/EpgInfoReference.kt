/*
 * Exposes the repository's getEpgInfo as a function value taking an interval of raw events and a
 * Long.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.data.IntervalWithEvents

private val EventsRepository.getEpgInfoReference:
        (IntervalWithEvents<RawEventItem>, Long) -> EpgInfo?
    get() =
        ::getEpgInfo
