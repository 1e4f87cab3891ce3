package by.a1.smartphone.screens.launch

import by.a1.smartphone.PhoneStart
import by.a1.smartphone.screens.blocks.BlocksPageFragment
import by.a1.smartphone.R
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration

/**
 * Native graphics: under the legacy mode Robolectric leaves the activity window's visibility GONE,
 * so the splash's Lottie drawable never becomes visible, never plays and never ends.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchActivityTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun launcherOpensMainActivityOnTheServersMainPageWithItsMenuPages() {
        val activity = phone.startMainActivity().get()
        val menuState = activity.mainViewModel.menuState.value!!

        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        val titles = (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it).title.toString() }
        assertEquals(menuState.pages.take(titles.size).map { it.info.name }, titles)
        assertEquals("Home", titles.first())
        assertEquals(menuState.mainPageId, bottomNav.selectedItemId)

        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is BlocksPageFragment)
    }

    @Test
    fun eachBottomBarTabOpensItsMenuPage() {
        val activity = phone.startMainActivity().get()
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment

        val opened = (0 until bottomNav.menu.size()).map { index ->
            val tab = bottomNav.menu.getItem(index)
            bottomNav.selectedItemId = tab.itemId
            phone.idleUntil(Duration.ofSeconds(2)) { false }
            val page = host.childFragmentManager.primaryNavigationFragment
            "${activity.router.mainNavController.currentDestination?.label}: ${page?.javaClass?.simpleName}"
        }

        assertEquals(
            listOf(
                "Home: BlocksPageFragment",
                "TV: EpgPageFragment",
                "Movies: BlocksPageFragment",
                "Series: SingleCollectionPageFragment",
                "Subscriptions: ProductsFragment",
            ),
            opened
        )
    }
}
