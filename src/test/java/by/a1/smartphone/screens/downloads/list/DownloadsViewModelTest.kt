package by.a1.smartphone.screens.downloads.list

import by.a1.common.awaitMain
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import by.a1.smartphone.screens.downloads.bindStorageService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-38 / P-40: a movie queued for download shows in the downloads list, and deleting it there removes it. */
@RunWith(RobolectricTestRunner::class)
class DownloadsViewModelTest {

    private fun DownloadsViewModel.listed() =
        stateHandler.content?.selectionState?.groups?.flatMap { group -> group.items.map { it.id } }

    @Test
    fun aQueuedMovieIsListedAndDeletedFromTheList() {
        bindStorageService()
        signIn()
        val scope = KTP.openRootScope()
        runBlocking {
            val movie = scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1")
            scope.getInstance(DownloadsManager::class.java).queueOrStartMovieDownload(movie)
        }
        val viewModel = DownloadsViewModel(scope)
        viewModel.stateHandler.collectStateIfNeeded()
        check(runCatching { awaitMain(30_000) { viewModel.listed() == listOf("m-1") } }.isSuccess) {
            "listed ${viewModel.listed()}, ${viewModel.stateHandler.state.value}"
        }

        viewModel.deleteDownload("m-1")
        awaitMain { viewModel.listed() == emptyList<String>() }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
