package by.a1.smartphone

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import by.a1.smartphone.screens.auth.signin.SignInFragment
import by.a1.smartphone.screens.blocks.BlocksPageFragment
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.personal.account.AccountFragment
import by.a1.smartphone.screens.search.SearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Walks the phone app on a 360 by 740 dp screen from its start by touch: each bottom-bar tab, the account entry, its
 * sign-in form and the dialog that an unknown login opens, search, and a card of the main page. On each screen every
 * control that shows has a size, lies on the screen (or in something that scrolls) and is what a touch at its middle
 * reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneScreenWalkTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun eachWayInFromTheStartShowsItsControlsWhereATouchReachesThem() {
        val activity = phone.startMainActivity().get()
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        val tabs = (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it) }
        for (tab in tabs.drop(1) + tabs.first()) {
            activity.touch(bottomNav.findViewById(tab.itemId))
            assertEquals(tab.title, activity.router.mainNavController.currentDestination?.label)
            activity.checkControls()
        }

        activity.touch(activity.shown(R.id.avatar))
        assertTrue(activity.page() is AccountFragment)
        activity.checkControls()
        activity.touch(activity.findViewById(R.id.accountUnauthorizedSignIn))
        assertTrue(activity.page() is SignInFragment)
        activity.checkControls()
        activity.touch(activity.findViewById<EditText>(R.id.signInLoginText).apply { setText("new@example.org") })
        activity.touch(activity.findViewById<EditText>(R.id.signInPasswordText).apply { setText("secret1") })
        activity.touch(activity.findViewById(R.id.signInSubmit))
        val dialog = checkNotNull(ShadowDialog.getLatestDialog()) { "an unknown login opens no dialog" }
        val dialogView = dialog.window!!.decorView
        activity.checkControls(dialogView)
        activity.touch(dialogView.findViewById(android.R.id.button2), dialogView)
        assertFalse(dialog.isShowing)

        repeat(2) {
            activity.onBackPressedDispatcher.onBackPressed()
            phone.idleDrawingUntil(activity, Duration.ofSeconds(1)) { false }
        }
        activity.touch(activity.shown(R.id.searchItem))
        assertTrue(activity.page() is SearchFragment)
        activity.checkControls()

        activity.onBackPressedDispatcher.onBackPressed()
        phone.idleDrawingUntil(activity, Duration.ofSeconds(1)) { false }
        val blocks = activity.findViewById<RecyclerView>(R.id.blocksList)
        activity.touch(checkNotNull(blocks.findRow()) { "the main page shows no row of cards" }.getChildAt(0))
        assertTrue(activity.page() !is BlocksPageFragment)
        activity.checkControls()
    }

    private fun MainActivity.page(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** The view of [id] that shows: a page that was left may keep its toolbar's views. */
    private fun Activity.shown(id: Int): View? {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view.id == id -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(window.decorView)
    }

    private fun View.findRow(): RecyclerView? {
        if (this is RecyclerView && (layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL && childCount > 0) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findRow()?.let { return it }
        return null
    }

    /** Touches the middle of [view] as a finger does, after checking that it shows there. */
    private fun Activity.touch(view: View?, screen: View = window.decorView) {
        checkNotNull(view) { "no such view" }
        phone.idleDrawingUntil(this, Duration.ofSeconds(1)) { false }
        checkControl(view, screen)
        val (x, y) = middle(view)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            screen.dispatchTouchEvent(event)
            event.recycle()
        }
        phone.idleDrawingUntil(this, Duration.ofSeconds(2)) { false }
    }

    /** Every control that shows on [screen]: its size, its place, and that a touch at its middle reaches it. */
    private fun Activity.checkControls(screen: View = window.decorView) {
        phone.idleDrawingUntil(this, Duration.ofSeconds(1)) { false }
        val controls = mutableListOf<View>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view.isClickable || view is EditText) controls += view
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(screen)
        controls.filterNot { it.isScrolledOut() }.forEach { checkControl(it, screen) }
    }

    private fun checkControl(view: View, screen: View) {
        val name = name(view)
        assertTrue("$name shows", view.isShown)
        assertTrue("$name is ${view.width}x${view.height} px", view.width > 0 && view.height > 0)
        val (x, y) = middle(view)
        assertTrue("$name lies off the screen at $x,$y", x in 0f..screen.width.toFloat() && y in 0f..screen.height.toFloat())
        if (view is Button) assertTrue("$name has no word", view.text.isNotBlank() || (view as? MaterialButton)?.icon != null)
        val hit = hit(screen, x.toInt(), y.toInt())
        assertTrue("a touch at the middle of $name reaches ${hit?.let(::name)}", hit != null && (hit.isInside(view) || view.isInside(hit)))
    }

    /** The view that a touch at [x], [y] reaches: the topmost clickable one, as a ViewGroup hands a touch on. */
    private fun hit(view: View, x: Int, y: Int): View? {
        if (!view.isShown || !Rect().also { view.getGlobalVisibleRect(it) }.contains(x, y)) return null
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) hit(view.getChildAt(i), x, y)?.let { return it }
        return view.takeIf { it.isClickable || it is EditText }
    }

    private fun middle(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return (at[0] + view.width / 2f) to (at[1] + view.height / 2f)
    }

    /** A view out of sight in a list or a scrolling view: a user scrolls to it. */
    private fun View.isScrolledOut(): Boolean {
        var parent = parent
        while (parent is View) {
            if (parent is RecyclerView || parent is ScrollView || parent is NestedScrollView || parent is ViewPager2) {
                val (x, y) = middle(this)
                return !Rect().also { parent.getGlobalVisibleRect(it) }.contains(x.toInt(), y.toInt())
            }
            parent = parent.parent
        }
        return false
    }

    private fun View.isInside(other: View): Boolean {
        var view: Any? = this
        while (view is View) {
            if (view === other) return true
            view = view.parent
        }
        return false
    }

    private fun name(view: View) =
        view.javaClass.simpleName + if (view.id > 0) "(" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}") + ")" else ""
}
