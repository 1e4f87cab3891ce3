package by.a1.smartphone.screens.main

import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-11: on the first menu an older app is offered the server's minor update (install or skip); skipping closes it. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun aMinorUpdateIsOfferedWithSkipAndSkippingClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.10"
        assertTrue(runBlocking { KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs() })

        val viewModel = MainViewModel()
        awaitMain { viewModel.appUpdateScreenState.value != null }
        val dialog = viewModel.appUpdateScreenState.value!!
        val offered = dialog.state as AppUpdateState.MinorAvailable
        assertEquals(listOf("install", "skip"), dialog.buttons.map { it.id })

        viewModel.onAppUpdateDialogButtonClick("skip", offered.updateInfo.importance)
        awaitMain { viewModel.appUpdateScreenState.value == null }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
