package by.a1.androidTv.newscreens.personalaccount.security.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The security page shows the account's PIN, and parental control switched on stays on for the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SecurityAndroidTvViewModelTest {

    @Test
    fun parentalControlIsSwitchedOnForTheAccount() {
        signIn()
        val viewModel = SecurityAndroidTvViewModel()
        awaitMain { viewModel.state.value?.isLoading == false }
        assertTrue(viewModel.state.value!!.isPinEnabled)
        assertFalse(viewModel.state.value!!.isParentalControlEnabled)

        viewModel.toggleParentalControl()
        awaitMain { viewModel.state.value!!.isParentalControlEnabled }

        val reopened = SecurityAndroidTvViewModel()
        awaitMain { reopened.state.value?.isLoading == false }
        assertTrue(reopened.state.value!!.isParentalControlEnabled)
    }

    @Test
    fun aFailedFetchEndsTheLoading() {
        signIn()
        backend?.stop()
        try {
            val viewModel = SecurityAndroidTvViewModel()
            awaitMain { viewModel.state.value?.isLoading == false }
        } finally {
            backend = StubBackend.start(18080)
        }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
