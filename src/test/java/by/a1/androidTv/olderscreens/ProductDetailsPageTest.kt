package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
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
 * under the key that the router puts the product's id: it shows the product that the stand-in backend serves and,
 * unpaid, its plan with the price to subscribe.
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
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java)
            .putExtra(Page.ARG_ID, "pr-basic")
        tv.controller = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(tv.idleUntil { texts(page.window.decorView).let { "Basic" in it && "Basic, monthly" in it && it.any { t -> "9.90" in t } } })
    }
}
