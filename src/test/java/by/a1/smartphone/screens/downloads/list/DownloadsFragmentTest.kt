package by.a1.smartphone.screens.downloads.list

import androidx.navigation.fragment.NavHostFragment
import by.a1.common.content.downloads.DownloadContentHandler
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.downloads.allowDownloads
import by.a1.smartphone.screens.main.MainActivity
import java.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import toothpick.ktp.KTP

/** A downloaded movie is listed in the downloads and its swipe-delete can be undone or goes through (its offline play: DownloadsPlayOfflineTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadsFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aDownloadedMovieIsListedAndIsDeleted() {
        val (_, screen) = phone.downloadedMovieListed()

        // a swipe hides it until undone; a swipe that is committed (the undo bar closes) deletes the download
        val deletion = screen.data.observeDownloadsState.deleteItemsUseCase
        deletion.mayUndoDelete(listOf("m-1"))
        assertTrue(phone.idleUntil { screen.completed().isEmpty() })
        deletion.cancelTask()
        assertTrue(phone.idleUntil { screen.completed() == listOf("m-1") })
        deletion.mayUndoDelete(listOf("m-1"))
        deletion.commitTask()
        assertTrue(phone.idleUntil { runBlocking { downloads.getDownloadItem("m-1") } == null })
        assertEquals(emptyList<String>(), screen.completed())
    }
}

private fun MainActivity.screen() =
    (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

internal fun DownloadsFragment.completed() =
    data.stateHandler.state.value.getData()?.selectionState?.groups?.singleOrNull { it.id == "completed" }?.items?.map { it.item.id }.orEmpty()

internal val downloads get() = KTP.openRootScope().getInstance(DownloadsManager::class.java)

/** Downloads movie m-1 as its details page does and opens the downloads, where it is listed as completed. */
internal fun PhoneStart.downloadedMovieListed(): Pair<MainActivity, DownloadsFragment> {
    allowDownloads()
    signIn()
    val activity = startMainActivity().get()
    val scope = KTP.openRootScope()
    val movie = runBlocking { scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1") }
    DownloadContentHandler(scope, CoroutineScope(Dispatchers.IO), CoroutineExceptionHandler { _, e -> throw e }).startDownload(movie)
    assertTrue(idleUntil(Duration.ofSeconds(120)) { runBlocking { downloads.getDownloadItem("m-1") }?.info?.isCompleted == true })

    activity.router.mainNavController.navigate(R.id.destinationDownloadsFragment)
    assertTrue(idleUntil { (activity.screen() as? DownloadsFragment)?.completed() == listOf("m-1") })
    return activity to activity.screen() as DownloadsFragment
}
