package by.a1.smartphone.screens.help.feedback

import android.content.Intent
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The feedback screen's phone number opens the dialer with it, its address opens a new mail to it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun supportIsReachedByPhoneAndByMail() {
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.destinationFeedback)
        val number = activity.getString(R.string.phone_for_feedback)
        val address = activity.getString(R.string.email_for_feedback)
        assertTrue(phone.idleUntil { number in ComposeTaps.texts(activity) })
        val started = shadowOf(activity)
        while (started.nextStartedActivity != null) Unit

        ComposeTaps.tap(activity, number)
        val dial = started.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:$number", dial.action to dial.data.toString())

        ComposeTaps.tap(activity, address)
        val mail = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:$address", mail.action to mail.data.toString())
    }
}
