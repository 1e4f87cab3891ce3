package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.MainScreenActivity
import com.talnemex.androidtv.fragment.BlocksPageFragment
import com.talnemex.app.Page
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The older TV app's main screen, opened from the TV start by intent (leanback LibraryInit's LOAD_AND_SHOW_MAIN): it
 * lists the menu pages that the stand-in backend serves (its blocks pages: "Home", the main page, and "Movies") and lays
 * out the main page's blocks: the first one's title, "New" (collection col-new), and its cards ("The Long River"). The
 * blocks pages' fragment is registered as leanback LibraryInit's page registry registers it (that receiver waits).
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theMainScreenListsTheServedPages() {
        tv.startMainActivity()
        SupportFragmentPageRegistry.getInstance().registerFragment(Page.BLOCKS_PAGE, BlocksPageFragment::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainScreenActivity::class.java).setAction(Page.LOAD_AND_SHOW_MAIN)
        tv.controller = Robolectric.buildActivity(MainScreenActivity::class.java, intent).setup()
        val screen = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        val shown = { texts(screen.window.decorView) }
        assertTrue(shown().toString(), tv.idleUntil { shown().containsAll(listOf("Home", "Movies", "New", "The Long River")) })
    }
}
