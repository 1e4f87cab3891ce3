package by.a1.common.player.data

import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A subscribed channel's DASH stream is resolved and then served from the cache; a device the account
 * no longer holds is linked again and the request retried; content outside the subscription is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerStreamRepositoryTest {

    @Test
    fun streamsResolveFromTheCacheRelinkTheDeviceAndRefuseUnpaidContent() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val streams = scope.getInstance(PlayerStreamRepository::class.java)
        val devices = scope.getInstance(DeviceRepository::class.java)
        val channel = PlayerStreamRequest("ch-1", PlayerContentType.CHANNEL, listOf("widevine"))

        val stream = streams.getStream(channel, forceRefresh = false)
        assertTrue(stream.url.startsWith(backend!!.baseUrl() + "media/channels/ch-1/"))
        assertSame(stream, streams.getStream(channel, forceRefresh = false))

        devices.linkedDevices().forEach { devices.unlinkDevice(it) }
        assertTrue(devices.linkedDevices().isEmpty())
        assertEquals(stream.url, streams.getStream(channel, forceRefresh = true).url)
        assertEquals(1, devices.linkedDevices().size)

        val movie = PlayerStreamRequest("m-2", PlayerContentType.MOVIE, listOf("widevine"))
        val refused = assertThrows(ApiError::class.java) { runBlocking { streams.getStream(movie, forceRefresh = false) } }
        assertTrue(refused.hasError("not_purchased"))
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
