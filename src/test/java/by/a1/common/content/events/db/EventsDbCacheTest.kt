package by.a1.common.content.events.db

import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.data.Interval
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * EPG storage: the application's events cache keeps a loaded interval of a channel's events in the
 * events database and gives them back, with their images, around a time and over a range.
 */
@RunWith(RobolectricTestRunner::class)
class EventsDbCacheTest {

    private val hour = 3_600_000L
    private val start = Date(1_900_000_000_000L)

    private fun event(id: String, from: Long, images: List<NewImage>? = null) = RawEventItem(
        id = id, name = "Event $id", subtitle = null, startAt = Date(start.time + from),
        endAt = Date(start.time + from + hour), previewUrl = null, images = images, descriptionHtml = "",
        channelId = "ch-1", programId = "p-$id", ratingItem = null, isCatchupBlackout = false,
        competitionId = null, seasonNumber = null, episodeNumber = null, isErotic = false, genres = emptyList(),
    )

    @Test
    fun storedIntervalIsReadBackAroundTimeAndInRangeAndReplacedOnReload() = runBlocking {
        val cache = KTP.openRootScope().getInstance(EventsDbCache::class.java)
        val interval = Interval(start, Date(start.time + 3 * hour))
        val image = NewImage("", ImageType.PREVIEW, 640, 360, 30, "http://127.0.0.1:18080/img/e1.png")
        cache.saveEvents("ch-1", interval, listOf(event("e1", 0, listOf(image)), event("e2", hour), event("e3", 2 * hour)), true)

        val around = cache.getChannelEventsAroundTime("ch-1", Date(start.time + 90 * 60_000L))!!
        assertEquals(interval, around.interval)
        assertEquals(listOf("e1", "e2", "e3"), around.events.map { it.id })
        assertEquals(listOf(image), around.events[0].images)
        assertEquals(image.url, around.events[0].previewUrl)
        // the interval is half-open: its end belongs to the next one
        assertNull(cache.getChannelEventsAroundTime("ch-1", interval.end))
        assertNull(cache.getChannelEventsAroundTime("ch-2", start))
        assertEquals(listOf(interval), cache.getLoadedIntervals("ch-1"))
        assertTrue(cache.isDataActual("ch-1", interval))

        // a reload of the interval replaces the stored layer
        cache.saveEvents("ch-1", interval, listOf(event("e4", 0)), false)
        assertEquals(listOf(listOf("e4")), cache.getChannelEventsInRange("ch-1", start, interval.end).map { it.events.map { e -> e.id } })

        cache.invalidateChannelEpg("ch-1")
        assertFalse(cache.isDataActual("ch-1", interval))
        assertTrue(cache.getLoadedIntervals("ch-1").isEmpty())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
