package by.a1.androidTv.screens.payments

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.PaymentFlowActivity
import com.talnemex.app.Page
import com.talnemex.v3.items.ContentToPurchase
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The older TV's payment flow: the page of the products that give one content, opened as its page is (by action). */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PaymentFlowActivityTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theProductsOfAContentAreOffered() {
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentFlowActivity::class.java)
            .setAction(Page.PRODUCT_BY_CONTENT)
            .putExtra("item", ContentToPurchase.Channel("ch-4", "Channel 4", null, null))
        val screen = Robolectric.buildActivity(PaymentFlowActivity::class.java, intent).setup().get().window.decorView
        // ch-4 comes with Premium alone
        assertTrue(tv.idleUntil { "Premium" in texts(screen) })
        assertFalse("Basic" in texts(screen))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
