package by.a1.androidTv.newscreens.personalaccount.technicalinformation.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * The technical page shows the account and device; a speed test against the served link sends the report,
 * shows its number, and blocks the next test for the server's timeout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class TechnicalInformationScreenViewModelTest {

    @Test
    fun aSpeedTestSendsTheReportAndBlocksTheNext() {
        signIn()
        val viewModel = TechnicalInformationScreenViewModel()
        val state = viewModel.getStateFlow()
        awaitMain { !state.value.isLoading }
        assertEquals("375291234567", state.value.information.msisdn)
        // no report sent yet: nothing blocks a test
        assertEquals("----------", state.value.lastRequestId)
        assertEquals(0, state.value.timeLeft)

        viewModel.measureSpeedInfo()
        awaitMain { state.value.dialogState != TechnicalInformationDialogState.LOADING }
        assertEquals(TechnicalInformationDialogState.SUCCESS, state.value.dialogState)
        assertEquals("1", state.value.lastRequestId)
        assertTrue(state.value.information.netDownloadSpeed > 0)
        awaitMain { state.value.timeLeft > 0 }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
