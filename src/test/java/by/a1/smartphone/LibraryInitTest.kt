package by.a1.smartphone

import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.smartphone.features.chromecast.ChromecastCreator
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** The application's start broadcast reaches the phone's LibraryInit, which binds the Chromecast creator. */
@RunWith(RobolectricTestRunner::class)
class LibraryInitTest {

    @Test
    fun theStartBroadcastBindsTheChromecastCreator() {
        assertTrue(KTP.openRootScope().getInstance(ChromecastCreatorInterface::class.java) is ChromecastCreator)
    }
}
