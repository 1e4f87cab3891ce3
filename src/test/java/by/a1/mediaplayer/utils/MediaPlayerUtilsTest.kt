package by.a1.mediaplayer.utils

import androidx.media3.common.C
import by.a1.common.player.data.PlayerContentType
import by.a1.common.player.data.PlayerStreamRepository
import by.a1.common.player.data.PlayerStreamRequest
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A stream's DRM and licence address become the player item's DRM configuration; the stand-in's clear
 * stream answer gets none.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerUtilsTest {

    @Test
    fun theStreamAnswersDrmBecomesThePlayerItemsDrmConfiguration() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val streams = scope.getInstance(PlayerStreamRepository::class.java)

        val license = backend!!.baseUrl() + "drm/widevine/license"
        val item = MediaPlayerUtils.buildMediaItem(backend!!.baseUrl() + "media/channels/ch-1/stream.wav", "widevine", license, "ch-1")
        val drm = item.localConfiguration!!.drmConfiguration!!
        assertEquals(C.WIDEVINE_UUID, drm.scheme)
        assertEquals(license, drm.licenseUri.toString())
        assertEquals("audio/wav", item.localConfiguration!!.mimeType)

        val clear = streams.getStream(PlayerStreamRequest("ch-1", PlayerContentType.CHANNEL, listOf("spbtvcas")), forceRefresh = true)
        assertNull(MediaPlayerUtils.buildMediaItem(clear.url, clear.drmType, clear.licenseServer).localConfiguration!!.drmConfiguration)
    }

    @Test
    fun drmNamesPickTheirSchemeAndUnknownOnesFallBackToWidevine() {
        assertEquals(C.PLAYREADY_UUID, MediaPlayerUtils.getDrmUuid("PlayReady"))
        assertEquals(C.CLEARKEY_UUID, MediaPlayerUtils.getDrmUuid("clearkey"))
        assertEquals(C.WIDEVINE_UUID, MediaPlayerUtils.getDrmUuid("vmx"))
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
