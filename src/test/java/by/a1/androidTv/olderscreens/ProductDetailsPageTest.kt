package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.signIn
import com.talnemex.androidtv.screens.productDetails.ProductDetailsActivity
import com.talnemex.app.Page
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's product page (leanback LibraryInit's PRODUCT_DETAILS_INFO), opened from the TV start by intent
 * under the key that the router puts the product's id: for a signed-in viewer who has not paid for it, it shows the
 * product that the stand-in backend serves with its plans and the price to subscribe.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ProductDetailsPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theProductPageShowsTheProductAndItsPlanPrice() {
        tv.startMainActivity()
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java)
            .putExtra(Page.ARG_ID, "pr-premium")
        tv.controller = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        val shown = tv.idleUntil { texts(page.window.decorView).let { "Premium" in it && "Premium, monthly" in it && it.any { t -> "19.90" in t } } }
        assertTrue(texts(page.window.decorView).toString(), shown)
    }
}
