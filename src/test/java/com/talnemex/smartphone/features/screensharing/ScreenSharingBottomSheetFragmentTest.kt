package com.talnemex.smartphone.features.screensharing

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.SecondScreenDevice
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.serveScreenSharingEnabled
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragment
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.main.MainActivity
import com.google.gson.JsonObject
import com.talnemex.smartphone.features.onboarding.ScreenSharingOnboarding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.screenshare.StubScreenShare
import java.time.Duration

/**
 * With a TV of the account joined, the movie page's share button opens the device sheet, which lists the TV;
 * picking it sends the TV the movie; an "open content" message from the TV shows the phone's dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenSharingBottomSheetFragmentTest {
    private val server = StubScreenShare.start(443).also { serveScreenSharingEnabled() }
    private val phone = PhoneStart()
    private var main: ActivityController<MainActivity>? = null

    /** The activity ends too: its view model would otherwise also take the next test's requests for the devices. */
    @After
    fun stop() {
        main?.destroy()
        phone.stop()
        server.close()
    }

    @Test
    fun theSheetListsTheTvSendsItTheMovieAndOpenContentShowsItsDialog() {
        ScreenSharingOnboarding().wasShown = true // seen on an earlier start
        signIn()
        val activity = phone.startMainActivity().also { main = it }.get()
        val tv = SecondScreenDevice(UserInfo.account!!.username!!, "tv-1", "Living room TV", "smarttv")
        activity.router.mainNavController.navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs("m-1").toBundle())
        fun page() = (activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as? MovieDetailsPageFragment
        assertTrue(phone.idleUntil { page()?.view != null })
        val share = page()!!.binding.actionsRow.screenSharing
        assertTrue(phone.idleUntil { share.isShown })
        share.performClick()

        assertTrue(phone.idleUntil { listed(activity)?.findViewById<TextView>(R.id.name)?.text == "Living room TV" })
        listed(activity)!!.performClick()
        assertTrue(phone.idleUntil { tv.contents("CONTENT").any { it["id"].asString == "m-1" } })

        val phoneId = tv.devices().keys.first { it != "tv-1" }
        val show = JsonObject().apply { addProperty("id", "s-1"); addProperty("title", "Sent show"); addProperty("type", "series") }
        tv.sendTo(phoneId, "sendMessage", show)
        assertTrue(phone.idleUntil {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text == "Sent show"
        })
        tv.close()
    }

    @Test
    fun openingTheSocketAgainWhileItConnectsLeavesOneConnection() {
        WebSocketClient.openWebSocket()
        WebSocketClient.openWebSocket()
        assertTrue(phone.idleUntil { WebSocketClient.getConnectedStatus().value })
        phone.idleUntil(Duration.ofSeconds(2)) { false } // lets a second client's connection land, if one was left running
        assertEquals(1, server.connections.size)
    }

    /**
     * Asking for the devices, as the channel page does, while the connection is down connects again, and the
     * sheet lists the TV that joined meanwhile.
     */
    @Test
    fun askingForTheDevicesWhileDisconnectedConnectsAgain() {
        ScreenSharingOnboarding().wasShown = true
        signIn()
        val activity = phone.startMainActivity().also { main = it }.get()
        assertTrue(phone.idleUntil { WebSocketClient.getConnectedStatus().value })
        WebSocketClient.closeWebSocket()
        assertTrue(phone.idleUntil { !WebSocketClient.getConnectedStatus().value })
        val tv = SecondScreenDevice(UserInfo.account!!.username!!, "tv-1", "Living room TV", "smarttv")

        ScreenSharingHelper.sendInteractionWithDebounce(
            ScreenSharingInteraction.ShowAvailableDevices(ContentMessage("c-1", "First channel", "", "channels"))
        )
        assertTrue(phone.idleUntil { listed(activity)?.findViewById<TextView>(R.id.name)?.text == "Living room TV" })
        tv.close()
        WebSocketClient.closeWebSocket()
    }

    private fun sheet(activity: MainActivity) = activity.supportFragmentManager
        .findFragmentByTag(ScreenSharingBottomSheetFragment.SCREEN_SHARING_BOTTOM_SHEET_TAG) as? ScreenSharingBottomSheetFragment

    private fun listed(activity: MainActivity) =
        sheet(activity)?.view?.let { sheet(activity)!!.binding.devices.findViewHolderForAdapterPosition(0)?.itemView }
}
