package com.talnemex.tv.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Single

/**
 * The older guide's rx fetcher loads the gap around a time (12 hours each side, within the guide's window), nothing
 * where the time is loaded, the stretch beyond an edge it nears; the cache merges what meets into one interval.
 */
@RunWith(RobolectricTestRunner::class)
class RxEventsCacheFetcherTest {

    private data class Event(override val id: String, val start: Date, val end: Date) : WithId

    private fun h(hours: Int) = Date(TimeUnit.HOURS.toMillis(hours.toLong()))

    @Test
    fun loadsGapsAndEdgesAndMergesThem() {
        val events = (0 until 48).map { Event("e$it", h(it), h(it + 1)) }
        val requests = mutableListOf<Interval>()
        val loader = object : SingleInteractor<List<Event>, EventsParams> {
            override fun interact(params: EventsParams): Single<List<Event>> {
                requests += Interval(params.endsAfter, params.startsBefore)
                return Single.just(events.filter { it.start < params.startsBefore && it.end > params.endsAfter })
            }
        }
        val cache = EventsCache(Event::start, Event::end)
        val fetcher = EventsCacheFetcher(loader, cache, h(0).time, h(48).time)
        val saved = LinkedBlockingQueue<String>()
        cache.observeUpdatedChannelsIds().subscribe { saved.put(it) }
        fun fetch(time: Date) {
            fetcher.fetchEventsAroundTime("c", time)
            assertEquals("c", saved.poll(5, TimeUnit.SECONDS))
        }

        fetch(h(24))
        assertEquals(listOf(Interval(h(12), h(36))), cache.getLoadedIntervals("c"))
        fetcher.fetchEventsAroundTime("c", h(24))
        assertEquals(1, requests.size)

        fetch(Date(h(35).time + 1))
        assertEquals(Interval(h(36), h(48)), requests.last())
        fetch(h(1))
        assertEquals(Interval(h(0), h(12)), requests.last())
        assertEquals(listOf(Interval(h(0), h(48))), cache.getLoadedIntervals("c"))
        assertEquals(events, cache.getChannelEventsAroundTime("c", h(5))!!.events)
        assertNull(saved.poll(200, TimeUnit.MILLISECONDS))
    }
}
