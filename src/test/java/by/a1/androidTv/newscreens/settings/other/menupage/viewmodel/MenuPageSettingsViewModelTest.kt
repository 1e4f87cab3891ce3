package by.a1.androidTv.newscreens.settings.other.menupage.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import toothpick.ktp.KTP

/** Switching the menu section off forgets the remembered menu tab; switching it on keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class MenuPageSettingsViewModelTest {

    @Test
    fun turningTheMenuOffForgetsTheLastTab() {
        val preferences = KTP.openRootScope().getInstance(AppPreferences::class.java)
        val lastTab = preferences.otherPreferences.lastSelectedMenuTab
        val viewModel = MenuPageSettingsViewModel()

        runBlocking { lastTab.set("movies") }
        viewModel.setEnabledMenuSection(true)
        awaitMain { viewModel.menuEnabledFlow.value && lastTab.value == "movies" }

        viewModel.setEnabledMenuSection(false)
        awaitMain { !viewModel.menuEnabledFlow.value && lastTab.value.isEmpty() }
    }
}
