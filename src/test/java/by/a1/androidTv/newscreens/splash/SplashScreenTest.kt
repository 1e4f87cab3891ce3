package by.a1.androidTv.newscreens.splash

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import com.talnemex.connectivity.ConnectionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The TV start-up behind the splash and its update dialog, as MainScreenContent drives the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SplashScreenTest {
    private var backend: StubBackend? = null

    @After
    fun stop() { backend?.stop() }

    /** With the server out of reach the error screen shows; its retry, once the server answers, reaches the home. */
    @Test
    fun anUnreachableServerShowsTheErrorAndRetryLoadsTheHome() {
        val viewModel = NewMainAndroidTvViewModel()
        val state = viewModel.mainScreenState
        viewModel.checkForSSLError()
        awaitMain { state.value.errorScreenState != null }
        assertEquals(MainErrorState.LoadingApiError, state.value.errorScreenState)

        backend = StubBackend.start(18080)
        viewModel.restartStartupPipeline()
        awaitMain { state.value.splashScreenState == SplashScreenState.WithoutSplash }
        assertNull(state.value.errorScreenState)
        assertEquals(true, state.value.menuItems.any { it.isMain })

        // the network drops: the offline screen; it comes back: the error clears without a new start
        viewModel.handleConnectionStatus(ConnectionStatus.DISCONNECTED)
        assertEquals(MainErrorState.OfflineNetwork, state.value.errorScreenState)
        viewModel.handleConnectionStatus(ConnectionStatus.CONNECTED_WIFI)
        assertNull(state.value.errorScreenState)
        assertEquals(SplashScreenState.WithoutSplash, state.value.splashScreenState)
    }

    /** A newer minor version in the config stops the start at the update dialog; "skip" goes on to the home. */
    @Test
    fun aMinorUpdateIsOfferedAndSkippingItGoesOn() {
        backend = StubBackend.start(18080)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.10"
        val viewModel = NewMainAndroidTvViewModel()
        val state = viewModel.mainScreenState
        viewModel.checkForSSLError()
        awaitMain { state.value.splashScreenState is SplashScreenState.UpdateApp }
        val dialog = (state.value.splashScreenState as SplashScreenState.UpdateApp).data
        assertTrue(dialog.state is AppUpdateState.MinorAvailable)
        assertEquals(listOf("install", "skip"), dialog.buttons.map { it.id })

        viewModel.onAppUpdateDialogButtonClick("skip", AndroidTvConfigUpdateVersionImportance.MINOR)
        awaitMain { state.value.splashScreenState == SplashScreenState.WithoutSplash }
        assertNull(state.value.errorScreenState)
    }
}
