package com.talnemex.heartbeat

import by.a1.common.player.data.PlayerContentType
import by.a1.common.player.data.PlayerStreamRepository
import by.a1.common.player.data.PlayerStreamRequest
import by.a1.common.signIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The heartbeat of a stream's answer, filled from its URI template, reports the start and the end of the
 * watching with the position, and the server keeps it: the next stream of the movie resumes from there.
 */
@RunWith(RobolectricTestRunner::class)
class HeartbeatServiceTest {

    @Test
    fun heartbeatsReportThePositionTheNextStreamResumesFrom() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val streams = scope.getInstance(PlayerStreamRepository::class.java)
        val movie = PlayerStreamRequest("m-1", PlayerContentType.MOVIE, listOf("spbtvcas"))
        val stream = streams.getStream(movie, forceRefresh = true)

        val info = stream.heartbeat!!
        val heartbeat = HeartbeatService(info.intervalMs, createTemplate(info.url)!!)
        heartbeat.start(600_000, 0, -1)
        heartbeat.updatePlayback(600_000, 240_000, -1)
        val ended = CountDownLatch(1)
        heartbeat.stop(600_000, 300_000, -1) { ended.countDown() }
        assertTrue(ended.await(10, TimeUnit.SECONDS))

        assertEquals(300_000, streams.getStream(movie, forceRefresh = true).lastVideoOffsetMs)
    }

    /** A WATCH during the playback reports the position stored at the start, not zero. */
    @Test
    fun aWatchHeartbeatReportsTheStoredPosition() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val streams = scope.getInstance(PlayerStreamRepository::class.java)
        val movie = PlayerStreamRequest("m-1", PlayerContentType.MOVIE, listOf("spbtvcas"))
        val info = streams.getStream(movie, forceRefresh = true).heartbeat!!

        val watched = CountDownLatch(1)
        val heartbeat = object : HeartbeatService(HeartbeatServiceBase.MIN_INTERVAL_MS, createTemplate(info.url)!!) {
            override fun onHeartBeat() {
                super.onHeartBeat()
                watched.countDown()
            }
        }
        heartbeat.start(600_000, 240_000, -1)
        assertTrue(watched.await(10, TimeUnit.SECONDS))

        assertEquals(240_000, streams.getStream(movie, forceRefresh = true).lastVideoOffsetMs)
        heartbeat.stop(600_000, 240_000, -1)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
