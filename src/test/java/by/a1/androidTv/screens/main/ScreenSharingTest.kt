package by.a1.androidTv.screens.main

import android.os.Build
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.settings.other.screensharing.viewmodels.ScreenSharingSettingsViewModel
import by.a1.common.api.websocket.SecondScreenDevice
import by.a1.common.api.websocket.serveScreenSharingEnabled
import by.a1.common.signIn
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.screenshare.StubScreenShare

/**
 * C-20: the signed-in TV joins its account's devices on the second-screen server, reports its name and its state, and
 * takes up content that a phone of the account sends it.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ScreenSharingTest {
    private val server = StubScreenShare.start(443).also { serveScreenSharingEnabled() }
    private val tv = TvStart()

    @After
    fun stop() {
        tv.stop()
        server.close()
    }

    @Test
    fun theTvJoinsReportsItsNameAndStateAndTakesUpContentSentToIt() {
        // a phone of the stand-in account (its username) is there first
        val phone = SecondScreenDevice("375291234567", "phone-1", "Phone", "mobile")
        signIn()
        val activity = tv.startMainActivity()
        fun tvDevice() = phone.devices().values.firstOrNull { it["deviceType"].asString == "androidtv" }
        assertTrue(tv.idleUntil { tvDevice() != null })
        val tvId = tvDevice()!!["id"].asString

        val settings = ScreenSharingSettingsViewModel()
        settings.initData()
        assertTrue(tv.idleUntil { settings.nameFlow.value == Build.MODEL })
        settings.updateScreenName("Living room")
        settings.saveNewDeviceName()
        assertTrue(tv.idleUntil { tvDevice()?.get("name")?.asString == "Living room" })

        val movie = JsonObject().apply { addProperty("id", "m-1"); addProperty("title", "Movie"); addProperty("type", "movies") }
        phone.sendTo(tvId, "sendContentMessage", movie)
        val viewModel = activity.mainViewModel
        assertTrue(tv.idleUntil { viewModel.screenSharingDialogState.value?.id == "phone-1" })
        // its dialog closed with the player playing
        viewModel.dismissScreenSharingDialog(playerIsPlaying = true)
        assertTrue(tv.idleUntil { tvDevice()?.get("state")?.asString == "PLAYING" })
        phone.close()
    }
}
