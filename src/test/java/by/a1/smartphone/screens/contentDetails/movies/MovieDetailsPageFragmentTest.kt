package by.a1.smartphone.screens.contentDetails.movies

import androidx.navigation.fragment.NavHostFragment
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.downloads.allowDownloads
import by.a1.smartphone.screens.main.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import toothpick.ktp.KTP

/** The movie page's download button downloads the movie for offline watching, and the page then shows it downloaded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MovieDetailsPageFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen() =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    @Test
    fun theDownloadButtonDownloadsTheMovie() {
        allowDownloads()
        signIn()
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs("m-1").toBundle())
        assertTrue(phone.idleUntil { (activity.screen() as? MovieDetailsPageFragment)?.view != null })
        val download = (activity.screen() as MovieDetailsPageFragment).binding.actionsRow.downloadsContainer
        assertTrue(phone.idleUntil { download.downloadAvailable.isShown })

        download.downloadAvailable.performClick()
        val downloads = KTP.openRootScope().getInstance(DownloadsManager::class.java)
        assertTrue(phone.idleUntil(Duration.ofSeconds(120)) { runBlocking { downloads.getDownloadItem("m-1") }?.info?.isCompleted == true })
        assertTrue(phone.idleUntil { download.downloadCompleted.isShown })
    }
}
