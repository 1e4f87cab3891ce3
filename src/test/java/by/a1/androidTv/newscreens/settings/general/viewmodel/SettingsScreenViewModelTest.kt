package by.a1.androidTv.newscreens.settings.general.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreensType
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

/** The settings hub lists its pages and opens the asked one; the developer page shows only once developer mode is on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SettingsScreenViewModelTest {

    @Test
    fun theHubListsItsPagesAndTheDeveloperPageOnlyInDeveloperMode() {
        signIn()
        val viewModel = SettingsScreenViewModel()
        viewModel.initializeScreen(null, "other") {}
        awaitMain { !viewModel.twoPaneScreenState.value.isLoading }
        val state = viewModel.twoPaneScreenState.value
        assertEquals(listOf(SettingsScreensType.FEEDBACK, SettingsScreensType.DOCUMENTS, SettingsScreensType.OTHER, SettingsScreensType.ABOUT_APP).map { it.id },
            state.pages.map { it.id })
        assertEquals(SettingsScreensType.OTHER.id, state.pages[state.selectedIndex].id)

        viewModel.setVisibilityDeveloperMode(true)
        awaitMain { viewModel.getPages().last().id == SettingsScreensType.DEV_MODE.id }
        viewModel.setVisibilityDeveloperMode(false)
        awaitMain { viewModel.getPages().size == 4 }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
