package by.a1.smartphone.screens.downloads.series

import androidx.lifecycle.viewModelScope
import by.a1.common.awaitMain
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.signIn
import kotlinx.coroutines.launch
import by.a1.smartphone.screens.downloads.bindStorageService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** As far as it is seen here: downloading a season asks for the quality and keeps the chosen one. */
@RunWith(RobolectricTestRunner::class)
class DownloadSeriesViewModelTest {

    @Test
    fun aSeasonIsQueuedAfterTheQualityIsChosen() {
        bindStorageService()
        signIn()
        val viewModel = DownloadSeriesViewModel(KTP.openRootScope(), "s-1")
        var state: DownloadSeriesScreenState? = null
        viewModel.startCollecting(viewModel.viewModelScope)
        viewModel.viewModelScope.launch { viewModel.lastState.collect { state = it } }
        awaitMain { state?.seasons?.isNotEmpty() == true }
        val season = state!!.seasons.first()

        viewModel.onDownloadSeasonClick(season)
        awaitMain { state?.overlay is DownloadSeriesOverlayState.ActionsList }
        (state!!.overlay as DownloadSeriesOverlayState.ActionsList).bottomBar.actions.first().onClick()
        assertEquals(DownloadQuality.values().first(), DownloadQualityPreference.value)
        awaitMain { state?.overlay == null }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
