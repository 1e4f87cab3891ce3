package by.a1.androidTv.screens.main

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.screenshare.StubScreenShare

/**
 * The signed-in TV joins its account's devices on the second-screen server, reports its name and its state, and
 * takes up content that a phone of the account sends it: the TV's screen asks to play it, and accepting plays it and
 * answers the phone.
 */
@RunWith(TvTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // under legacy graphics the home's cards get no bitmap, and their failed effect ends all recomposition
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
        assertTrue(tv.idleUntil { viewModel.screenSharingDialogState.value?.deviceSender?.id == "phone-1" })
        // the TV's screen asks to play it (the dialog marks the TV busy); accepting plays it and answers the phone
        assertTrue(tv.idleUntil { "Movie" in dialogNodes().map { it.first } && tvDevice()?.get("state")?.asString == "BUSY" })
        var apply: SemanticsNode? = dialogNodes().first { it.first == "Apply" }.second
        while (apply != null && SemanticsActions.OnClick !in apply.config) apply = apply.parent
        apply!!.config[SemanticsActions.OnClick].action!!.invoke()
        val player = activity.newPlayerViewModelLazy.value
        assertTrue(tv.idleUntil { viewModel.screenSharingDialogState.value == null && player.uiState.value.currentContentIdentity?.id == "m-1" })
        assertTrue(tv.idleUntil { phone.contents("MESSAGE").any { it["statePlaying"]?.asString == "PLAYING" } })
        // its dialog closed with the player playing
        viewModel.dismissScreenSharingDialog(playerIsPlaying = true)
        assertTrue(tv.idleUntil { tvDevice()?.get("state")?.asString == "PLAYING" })
        phone.close()
    }

    /** The texts of the shown dialogs (each in a window of its own), with their nodes. */
    private fun dialogNodes(): List<Pair<String, SemanticsNode>> {
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> view.children.flatMap { roots(it) }.toList()
            else -> emptyList()
        }
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { roots(it.window!!.decorView) }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to node } }
    }
}
