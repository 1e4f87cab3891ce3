package by.a1.smartphone.screens.base

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragment
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MvvmDiFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Back from a page returns to the main page, where back then leaves the app. */
    @Test
    fun backFromAPageThenBackAgainLeavesTheApp() {
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs("m-1").toBundle())
        assertTrue(phone.idleUntil { (activity.screen() as? MovieDetailsPageFragment)?.view != null })
        val movie = activity.screen() as MovieDetailsPageFragment

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(phone.idleUntil { movie.view == null && activity.screen()?.view != null })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(phone.idleUntil { activity.isFinishing })
    }
}
