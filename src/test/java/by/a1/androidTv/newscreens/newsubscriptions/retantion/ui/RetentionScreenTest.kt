package by.a1.androidTv.newscreens.newsubscriptions.retantion.ui

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import by.a1.androidTv.R
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.signIn
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Cancelling Premium on its details screen shows the server's retention survey with its reasons; a reason chosen
 * and the cancellation confirmed past the offer give the subscription up with that reason.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class RetentionScreenTest {
    private val tv = TvStart()
    private val console = System.out
    // the stand-in server's record of the calls it answered
    private val served = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }

    @After
    fun stop() {
        System.setOut(console)
        tv.stop()
    }

    private fun press(activity: android.app.Activity, key: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
    }

    /** The control that shows [text]: the nearest node that takes the focus. */
    private fun control(activity: android.app.Activity, text: String): SemanticsNode? {
        var node = tv.nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && SemanticsActions.RequestFocus !in node.config) node = node.parent
        return node
    }

    /** Moves the focus to the control that shows [text], as the remote's arrows do. */
    private fun focus(activity: android.app.Activity, text: String) {
        assertTrue(tv.idleUntil { control(activity, text) != null })
        control(activity, text)!!.config[SemanticsActions.RequestFocus].action!!.invoke()
        assertTrue(tv.idleUntil { control(activity, text)?.config?.getOrNull(SemanticsProperties.Focused) == true })
    }

    @Test
    fun theSurveysReasonGoesWithTheCancellation() {
        signIn("keeper@example.org", "secret2")
        val activity = tv.startMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://subscriptions/pr-premium")))
        tv.clickText(activity, activity.getString(R.string.unsubscribe))
        tv.clickText(activity, activity.getString(by.a1.common.R.string.M4))

        assertTrue(tv.idleUntil { "retention_screen" in tv.tagged(activity) && "Nothing to watch" in tv.texts(activity) })
        assertTrue("Too expensive" in tv.texts(activity))
        // a reason ticked with the remote's centre key
        focus(activity, "Too expensive")
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        tv.clickText(activity, "Unsubscribe anyway")
        // the offer comes next; declined, the subscription is given up
        assertTrue(tv.idleUntil { "Switch to Basic" in tv.texts(activity) })
        focus(activity, "Unsubscribe anyway")
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(tv.idleUntil { "retention_screen" !in tv.tagged(activity) })
        // the stand-in server got the cancellation with the reason ticked
        assertTrue(tv.idleUntil { "cancelled, reasons [too-expensive]" in served.toString() })
    }
}
