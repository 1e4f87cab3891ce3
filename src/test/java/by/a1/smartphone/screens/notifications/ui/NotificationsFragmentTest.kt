package by.a1.smartphone.screens.notifications.ui

import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The notification centre lists the account's notifications; a tapped one opens its details with its action. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationsFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aNotificationOpensItsDetails() {
        val activity = phone.startMainActivity().get()
        val controller = activity.router.mainNavController
        controller.navigate(R.id.destinationNotifications)
        assertTrue(phone.idleDrawingUntil(activity) { ComposeTaps.texts(activity).containsAll(listOf("Welcome", "Premium")) })

        ComposeTaps.tap(activity, "Premium")
        assertTrue(phone.idleUntil { controller.currentDestination?.id == R.id.destinationNotificationDetails })
        assertTrue(phone.idleDrawingUntil(activity) { ComposeTaps.texts(activity).containsAll(listOf("Premium", "More")) })
    }
}
