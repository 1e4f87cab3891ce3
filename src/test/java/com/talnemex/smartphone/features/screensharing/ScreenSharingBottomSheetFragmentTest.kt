package com.talnemex.smartphone.features.screensharing

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.SecondScreenDevice
import by.a1.common.api.websocket.serveScreenSharingEnabled
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragment
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import com.google.gson.JsonObject
import com.talnemex.smartphone.features.onboarding.ScreenSharingOnboarding
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.screenshare.StubScreenShare

/**
 * P-35: with a TV of the account joined, the movie page's share button opens the device sheet, which lists the TV;
 * picking it sends the TV the movie; an "open content" message from the TV shows the phone's dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenSharingBottomSheetFragmentTest {
    private val server = StubScreenShare.start(443).also { serveScreenSharingEnabled() }
    private val phone = PhoneStart()

    @After
    fun stop() {
        phone.stop()
        server.close()
    }

    @Test
    fun theSheetListsTheTvSendsItTheMovieAndOpenContentShowsItsDialog() {
        ScreenSharingOnboarding().wasShown = true // seen on an earlier start
        signIn()
        val activity = phone.startMainActivity().get()
        val tv = SecondScreenDevice(UserInfo.account!!.username!!, "tv-1", "Living room TV", "smarttv")
        activity.router.mainNavController.navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs("m-1").toBundle())
        fun page() = (activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as? MovieDetailsPageFragment
        assertTrue(phone.idleUntil { page()?.view != null })
        val share = page()!!.binding.actionsRow.screenSharing
        assertTrue(phone.idleUntil { share.isShown })
        share.performClick()

        fun sheet() = activity.supportFragmentManager
            .findFragmentByTag(ScreenSharingBottomSheetFragment.SCREEN_SHARING_BOTTOM_SHEET_TAG) as? ScreenSharingBottomSheetFragment
        fun listed() = sheet()?.view?.let { sheet()!!.binding.devices.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(phone.idleUntil { listed()?.findViewById<TextView>(R.id.name)?.text == "Living room TV" })
        listed()!!.performClick()
        assertTrue(phone.idleUntil { tv.contents("CONTENT").any { it["id"].asString == "m-1" } })

        val phoneId = tv.devices().keys.first { it != "tv-1" }
        val show = JsonObject().apply { addProperty("id", "s-1"); addProperty("title", "Sent show"); addProperty("type", "series") }
        tv.sendTo(phoneId, "sendMessage", show)
        assertTrue(phone.idleUntil {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text == "Sent show"
        })
        tv.close()
    }
}
