package com.talnemex.v3.entities.events

import by.a1.common.content.events.items.RawEventItem
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The older TV guide fills the gaps at a row's edges from the earliest start and the latest end of its events.
 */
@RunWith(RobolectricTestRunner::class)
class RawEventsHelperTest {

    @Test
    fun theEdgesAreTheEarliestStartAndTheLatestEnd() {
        val events = listOf(
            RawEventItem.createUnavailable(Date(1_000), Date(2_000), "c-1"),
            RawEventItem.createUnavailable(Date(2_000), Date(5_000), "c-1"),
        )
        assertEquals(Date(1_000), RawEventsHelper.findEventsMinStartTime(events))
        assertEquals(Date(5_000), RawEventsHelper.findEventsMaxEndTime(events))
    }
}
