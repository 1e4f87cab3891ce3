package by.a1.androidTv

import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.common.player.chromecast.StubChromecastCreator
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import toothpick.ktp.KTP

/** The TV app's start hands its library-init hook on, which gives the Chromecast creator the TV's stand-in. */
@RunWith(TvTestRunner::class)
class LibraryInitTest {

    @Test
    fun theStartBindsTheChromecastStandIn() {
        assertTrue(KTP.openRootScope().getInstance(ChromecastCreatorInterface::class.java) is StubChromecastCreator)
    }
}
