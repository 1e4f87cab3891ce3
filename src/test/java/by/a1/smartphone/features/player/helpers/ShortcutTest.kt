package by.a1.smartphone.features.player.helpers

import android.content.pm.ShortcutManager
import android.net.Uri
import by.a1.common.awaitMain
import by.a1.common.content.channels.ChannelsRepository
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The shortcut the player's "add to home screen" asks for pins the channel under its logo with the link
 * that opens it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortcutTest {

    @Test
    fun aChannelIsPinnedWithItsDeeplink() {
        val channel = runBlocking { KTP.openRootScope().getInstance(ChannelsRepository::class.java).get("ch-1") }.info
        Shortcut.create(channel.id, channel.name, channel.logoUrl!!)

        val shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)
        awaitMain { shortcuts.pinnedShortcuts.isNotEmpty() }
        val shortcut = shortcuts.pinnedShortcuts.single()
        assertEquals("ch-1", shortcut.id)
        assertEquals(channel.name, shortcut.shortLabel)
        assertEquals(Uri.parse("rosing://channels/ch-1"), shortcut.intent!!.data)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
