package by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The personal data page lists the account's profiles; a deleted profile leaves the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class AccountProfilesAndroidTvViewModelTest {

    @Test
    fun profilesAreListedAndADeletedOneLeaves() {
        signIn()
        val viewModel = AccountProfilesAndroidTvViewModel()
        val state = viewModel.mutableState
        awaitMain { state.value.profiles.size == 2 }
        assertEquals(listOf("Alex", "Kids"), state.value.profiles.map { it.name })
        assertEquals("375291234567", state.value.username)

        viewModel.deleteProfile("u-2")
        awaitMain { state.value.profiles.map { it.id } == listOf("u-1") }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
